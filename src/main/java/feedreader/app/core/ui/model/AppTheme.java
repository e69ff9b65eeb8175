// The selectable app themes: swatch colour and activity style (project class).
package feedreader.app.core.ui.model;

import feed.reader.app.R;

public enum AppTheme {
    LIGHT(R.color.theme_light, R.style.AppTheme_Light),
    DARK(R.color.theme_dark, R.style.AppTheme_Dark),
    BLUE(R.color.theme_blue, R.style.AppTheme_Blue);

    public final int colorResId;
    public final int style;

    AppTheme(int colorResId, int style) {
        this.colorResId = colorResId;
        this.style = style;
    }
}
