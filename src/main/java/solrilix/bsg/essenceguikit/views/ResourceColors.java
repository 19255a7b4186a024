/*
 * Reads a color from the context's resources by id, with no theme applied.
 */
package solrilix.bsg.essenceguikit.views;

import android.content.Context;

/**
 * Class used to manage colors
 *
 */
public abstract class ResourceColors
{
    public static int getColor2(Context context, int idResColor)
    {
        return context.getResources().getColor(idResColor, null);
    }
}
