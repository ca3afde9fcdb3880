package fox.android.wss;

/**
 * Base {@link Activity} for all 'Console Activity` (s).
 */
public class WSSActivity extends Console {
}
