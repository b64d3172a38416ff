// Stand-in for GalleryFinal's function configuration (cn.finalteam.galleryfinal.FunctionConfig),
// which no registry serves: holds the photos shown as already selected.
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Keeps only the preselected photos, copying the list both on set and on build.
 */
public class FunctionConfig {

    private final List<PhotoInfo> selected;

    private FunctionConfig(List<PhotoInfo> selected) {
        this.selected = selected;
    }

    public List<PhotoInfo> getSelected() {
        return selected;
    }

    public static class Builder {
        private List<PhotoInfo> selected = new ArrayList<PhotoInfo>();

        public Builder setSelected(List<PhotoInfo> selected) {
            this.selected = selected == null ? new ArrayList<PhotoInfo>() : new ArrayList<PhotoInfo>(selected);
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(new ArrayList<PhotoInfo>(selected));
        }
    }
}
