package fox.android.wss;

/**
 * The launcher activity: the console itself.
 */
public class WSSActivity extends Console {
}
