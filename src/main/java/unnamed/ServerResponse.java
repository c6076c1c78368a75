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
    public String message;
    public Vector items;
}
