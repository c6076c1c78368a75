package unnamed;

import java.util.Vector;

/**************************************************
 * Dữ liệu phản hồi đơn giản; mã mặc định là "0".
 **************************************************/
public final class ServerResponse
{
    /**
     * The code starts as "0"; the other fields stay null until assigned.
     */
    public String code = "0";
    public String title;
    public String formUrl;
    public Vector items;
    /** Extras of a setting: the URL of its item list, its description, state "1" allowed / "0" refused, "0" for a plain toggle, its key. */
    public String itemsUrl;
    public String description;
    public String state;
    public String kind;
    public String key;
}
