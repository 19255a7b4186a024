/*
 * Target that takes a ColorStateList, so text color can vary with view state.
 */
package app.item;

import android.content.res.ColorStateList;

public interface TextColorTarget {

    /**
     * Установка цвета текста
     */
    void setTextColor(ColorStateList colorStateList);

}
