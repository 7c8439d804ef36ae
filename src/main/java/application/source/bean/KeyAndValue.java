/*
 * Holds one selectable option: an id, a display name, a selection flag, a type code and an image
 * string, all public fields that the constructors or callers set directly.
 */
package application.source.bean;

import java.io.Serializable;

public class KeyAndValue implements Serializable {

    public int id;
    public String name;
    public boolean isSelect;
    public int type;
    public String image;

    public KeyAndValue() {
    }

    public KeyAndValue(String name) {
        this.name = name;
    }

    public KeyAndValue(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public KeyAndValue(int id, String name, boolean isSelect) {
        // Delegates to the two-argument constructor, so id and name are set before the selection
        // flag.
        this(id, name);
        this.isSelect = isSelect;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }
}
