package fox.android.wss;

/**
 * just a cleanup tag for objects that hold
 * resources which must be let go explicitly
 *
 */
public interface Messy
{

    /**
     * free up held resources.
     */
    void cleanup();
    
}
