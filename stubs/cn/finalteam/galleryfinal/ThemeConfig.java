// Stand-in for GalleryFinal's theme configuration (cn.finalteam.galleryfinal.ThemeConfig), which no
// registry serves. The stand-in has no picker screen, so the theme holds nothing.
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static class Builder {
        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
