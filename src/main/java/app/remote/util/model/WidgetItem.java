package app.remote.util.model;

/**
 * A spinner entry: the label shown and the widget id it stands for.
 */
public class WidgetItem {
    public String label;
    public String id;

    public WidgetItem(String label, String id) {
        this.label = label;
        this.id = id;
    }

    @Override
    public String toString() {
        return label;
    }
}
