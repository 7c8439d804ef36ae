/*
 * Mutable channel record with public fields, all set together by its single constructor; there is
 * no no-argument constructor.
 */
package application.source.bean;

/**
 * 频道
 */
public class ChannelItem {
    public int id;
    public String name;
    public int orderId;
    public int selected;

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }
}
