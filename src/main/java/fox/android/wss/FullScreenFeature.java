package fox.android.wss;

/**
 * Adds no state or behaviour; it differs from Feature only by its type.
 */
public class FullScreenFeature extends Feature
{


    /**
     * construct and initialise a feature instance.
     *
     * @param id the id of this feature.
     * @param type the type of this feature.
     *
     */
    public FullScreenFeature( int id, int type, String category, String url )
    {
        super( id, type, category, url );
    }


}
