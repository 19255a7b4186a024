/*
 * Declares a screen's model, title and initialize hook.
 */
package app.screen;

import app.model.ScreenModel;

public interface Screen {
    public ScreenModel getModel();
    public void initialize();
    public String getTitle();
}
