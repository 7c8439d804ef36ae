/*
 * Gson maps the JSON keys list and typelist onto picLists and typeLists, both lists of
 * PictureInner.
 */
package application.source.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Picture implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized objects readable after compatible field changes.
     */
    private static final long serialVersionUID = -7364971700339129999L;
    
    public String name;
    
    @SerializedName("list")
    public List<PictureInner> picLists;
    
    @SerializedName("typelist")
    public List<PictureInner> typeLists;
}
