/*
 * Holds the library's shared constants: buffer sizes, feature playlist and disc numbers, UI modes
 * and container names, key codes, manual and console modes, and the action codes passed through
 * the Actions bus. Talker matches the ACTION_SEND_* codes in its action switch and sends
 * VK_IDIOM_PRESSED with every key message. The class serves only as a namespace.
 */
package fox.android.wss;

/**
 * Shared constants of the <b>fox.android.wss</b> library.
 */
public class WSS {

    /**
     * The private constructor keeps the class from being instantiated, so every member is used
     * statically.
     */
    private WSS() {}
	/**
	 * Both sizes are 65,536 bytes.
	 */
	public static final int		BUFFER_SIZE					= 64 * 1024;
	public static final int		CHUNK_SIZE					= 64 * 1024;
	public static final int		PLAYLISTID_FEATURE			= 800;
	public static final int		PLAYLISTID_FEATUREMAX		= 850;
	public static final int		DISCNUM_FEATUREDISC			= 1;
	public static final int		DISCNUM_BONUSDISC			= 2;
	/**
	 * The three modes take the distinct values 0, 1 and 2, declared out of numeric order.
	 */
	public static final int		MODE_EXPANSION				= 1;
	public static final int		MODE_OPTIONS				= 2;
	public static final int		MODE_CONTENTS				= 0;
	public static final String	CONTAINER_PANEL				= "panel";
	public static final String	CONTAINER_OPTIONS			= "options";
	public static final String	CONTAINER_CONTENTS_TIER1	= "contentstier1";
	public static final String	CONTAINER_CONTENTS_TIER2	= "contentstier2";
	/**
	 * The colour key codes do not rise in declaration order: blue is 55552 and green 55553, so
	 * copy values by name rather than inferring them from position.
	 */
	public static final int		VK_RED						= 55551;
	public static final int		VK_GREEN					= 55553;
	public static final int		VK_BLUE						= 55552;
	public static final int		VK_YELLOW					= 55554;
	public static final int		VK_TOPMENU					= 55555;
	public static final int		VK_POPUPMENU				= 461;
	/**
	 * The arrow keys take the consecutive values 37 to 40 in the order left, up, right, down.
	 */
	public static final int		VK_LEFT						= 37;
	public static final int		VK_RIGHT					= 39;
	public static final int		VK_DOWN						= 40;
	public static final int		VK_UP						= 38;
	public static final int		VK_ENTER					= 10;
	public static final int		VK_SKIPBACK					= 424;
	public static final int		VK_SKIPNEXT					= 425;
	/**
	 * Talker.sendkey sets this as the key idiom of every RemoteKeyMessage.
	 */
	public static final int		VK_IDIOM_PRESSED			= 401;
	/**
	 * Manual modes are 0 and 1 and console modes are 1 and 2, so a value alone does not tell the
	 * two groups apart.
	 */
	public static final int		MANUAL_MODE_UNRATED			= 1;
	public static final int		MANUAL_MODE_THEATRICAL		= 0;
	public static final int		CONSOLE_MODE_ARCHIVE		= 2;
	public static final int		CONSOLE_MODE_SS				= 1;
	/**
	 * Every action code is ACTION_BASE plus a hex offset; for example, ACTION_SEND_PLAYPAUSE is
	 * 3000 + 0x00a = 3010, and ACTION_SEND_STEPBACK is 3000 + 0x018 = 3024.
	 */
	public static final int		ACTION_BASE					= 3000;
	public static final int		ACTION_REVEAL_CONTENTS		= WSS.ACTION_BASE + 0x001;
	public static final int		ACTION_CONCEAL_CONTENTS		= WSS.ACTION_BASE + 0x002;
	public static final int		ACTION_FOCUS_CONTENTS		= WSS.ACTION_BASE + 0x003;
	public static final int		ACTION_REVEAL_OPTIONS		= WSS.ACTION_BASE + 0x004;
	public static final int		ACTION_CONCEAL_OPTIONS		= WSS.ACTION_BASE + 0x005;
	public static final int		ACTION_FOCUS_OPTIONS		= WSS.ACTION_BASE + 0x006;
	public static final int		ACTION_CONTENT				= WSS.ACTION_BASE + 0x007;
	public static final int		ACTION_FEATURE_TIME			= WSS.ACTION_BASE + 0x008;
	public static final int		ACTION_PLAYBACK_RATE		= WSS.ACTION_BASE + 0x009;
	public static final int		ACTION_SEND_PLAYPAUSE		= WSS.ACTION_BASE + 0x00a;
	public static final int		ACTION_SEND_RATE			= WSS.ACTION_BASE + 0x00b;
	public static final int		ACTION_SEND_KEY				= WSS.ACTION_BASE + 0x00c;
	public static final int		ACTION_SEND_TIME			= WSS.ACTION_BASE + 0x00d;
	/**
	 * No constant here takes offset 0x00e or 0x00f; the listed offsets jump from 0x00d to 0x010.
	 */
	public static final int		ACTION_PLAYBACK_STATUS		= WSS.ACTION_BASE + 0x010;
	public static final int		ACTION_FULLSCREEN_FEATURE	= WSS.ACTION_BASE + 0x011;
	public static final int		ACTION_ARCHIVE_GROUP		= WSS.ACTION_BASE + 0x012;
	public static final int		ACTION_ARCHIVE_EVENT		= WSS.ACTION_BASE + 0x013;
	public static final int		ACTION_BACK					= WSS.ACTION_BASE + 0x014;
	public static final int		ACTION_CONSOLE_MODE			= WSS.ACTION_BASE + 0x015;
	public static final int		ACTION_SYNC					= WSS.ACTION_BASE + 0x016;
	public static final int		ACTION_FLING				= WSS.ACTION_BASE + 0x017;
	/**
	 * Talker.action switches on these two codes together with the other ACTION_SEND_* values, so
	 * Java requires all of them to differ.
	 */
	public static final int		ACTION_SEND_STEPBACK		= WSS.ACTION_BASE + 0x018;
	public static final int		ACTION_SEND_STEPFORWARD		= WSS.ACTION_BASE + 0x019;
	public static final int		ACTION_PULSE				= WSS.ACTION_BASE + 0x01a;
	public static final int		ACTION_POST_SOCIAL			= WSS.ACTION_BASE + 0x01b;
	public static final int		ACTION_FEATURE				= WSS.ACTION_BASE + 0x01c;
	public static final int		ACTION_VIDEO_PLAY			= WSS.ACTION_BASE + 0x01d;
	public static final int		ACTION_AUTOPLAY				= WSS.ACTION_BASE + 0x01e;
	public static final int		ACTION_DOWNLOADALL			= WSS.ACTION_BASE + 0x01f;
	public static final int		ACTION_MANUAL_SYNC			= WSS.ACTION_BASE + 0x020;
	public static final int		ACTION_POST_WOF				= WSS.ACTION_BASE + 0x022;
	public static final int		ACTION_SEND_PLAYLIST		= WSS.ACTION_BASE + 0x023;
	public static final int		ACTION_SS_EVENT				= WSS.ACTION_BASE + 0x024;
	public static final int		ACTION_LIKE					= WSS.ACTION_BASE + 0x025;
	public static final int		ACTION_CHECKIN				= WSS.ACTION_BASE + 0x026;
	public static final int		ACTION_SYNC_TO_APP			= WSS.ACTION_BASE + 0x027;
	public static final int		ACTION_SYNC_POPUP			= WSS.ACTION_BASE + 0x028;
	public static final int		ACTION_GESTURE_FLING		= WSS.ACTION_BASE + 0x029;
	public static final int		ACTION_BOOKMARK				= WSS.ACTION_BASE + 0x02a;
	public static final int		ACTION_FAVORITES			= WSS.ACTION_BASE + 0x02b;
	public static final int		ACTION_FAVORITE_SAVEFILE	= WSS.ACTION_BASE + 0x02c;
	public static final int		ACTION_FAVORITE_DELETEFILE	= WSS.ACTION_BASE + 0x02d;
	public static final int		ACTION_FAVORITE_REMOVE		= WSS.ACTION_BASE + 0x02e;
	public static final int		ACTION_UNFLING				= WSS.ACTION_BASE + 0x02f;
	public static final int		ACTION_SHOW_HELP			= WSS.ACTION_BASE + 0x030;
	public static final int		ACTION_TRANS_ARCHIVE		= WSS.ACTION_BASE + 0x031;
	public static final int		ACTION_TRANS_SYNCMOVIE		= WSS.ACTION_BASE + 0x032;
	public static final int		ACTION_REFLECT_FILTERS		= WSS.ACTION_BASE + 0x033;
	/**
	 * Declaration order is not numeric order here: OPEN_TALK is 0x035 and is listed before
	 * CLOSE_TALK at 0x034.
	 */
	public static final int		ACTION_OPEN_TALK			= WSS.ACTION_BASE + 0x035;
	public static final int		ACTION_CLOSE_TALK			= WSS.ACTION_BASE + 0x034;
	public static final int		ACTION_LAUNCH_BROWSER		= WSS.ACTION_BASE + 0x036;
	public static final int		ACTION_SHOW_ALERT			= WSS.ACTION_BASE + 0x037;
	public static final int		ACTION_SYNCSTATE_CHANGE		= WSS.ACTION_BASE + 0x038;
	public static final int		ACTION_ONPAUSE				= WSS.ACTION_BASE + 0x039;
	public static final int		ACTION_ONRESUME				= WSS.ACTION_BASE + 0x03a;
	public static final int		ACTION_RESET_TALK			= WSS.ACTION_BASE + 0x03b;
	public static final int		ACTION_POP_HELP				= WSS.ACTION_BASE + 0x03c;
	public static final int		ACTION_SHOW_DOWNLOAD		= WSS.ACTION_BASE + 0x03d;
	public static final int		ACTION_POP_DOWNLOAD			= WSS.ACTION_BASE + 0x03e;
	public static final int		ACTION_CAST_BACK			= WSS.ACTION_BASE + 0x03f;
	public static final int		ACTION_SORT_FAVORITES		= WSS.ACTION_BASE + 0x040;
	public static final int		ACTION_HIDE_SWIPE			= WSS.ACTION_BASE + 0x041;
	public static final int		ACTION_FB_LOGOUT			= WSS.ACTION_BASE + 0x042;
	public static final int		ACTION_POP_DOWNLOADFV		= WSS.ACTION_BASE + 0x044;
	public static final int		ACTION_POP_DOWNLOADFV_CLOSE	= WSS.ACTION_BASE + 0x045;
	/**
	 * EASTER (0x043) follows 0x044 and 0x045, and APPLY_FILTERS (0x021) closes the list, so check
	 * the whole list for an offset before adding a new one.
	 */
	public static final int		ACTION_EASTER				= WSS.ACTION_BASE + 0x043;
	public static final int		ACTION_APPLY_FILTERS		= WSS.ACTION_BASE + 0x021;
}
