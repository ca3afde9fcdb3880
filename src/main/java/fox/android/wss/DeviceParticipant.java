/*
 * value object naming a peer device by address and port. device type is carried but ignored by
 * equals and hashCode, so two participants at the same address and port are equal whatever their
 * types.
 */
package fox.android.wss;

/**
 * sortof A struct that holds uniquely identifying data for a participating device.
 * identity is address and port.
 */
public class DeviceParticipant
{

	public static final int DEVICE_TYPE_UNKNOWN = 0;
	public static final int DEVICE_TYPE_ANDROID = 100;
	
	private final String address;
	private final int port;
	private final int devicetype;
	
	private final int hash;

	
	public DeviceParticipant( int devicetype, String address, int port )
	{
		this.devicetype = devicetype;
		this.address = address;
		this.port = port;
		// computed once from the same address and port that equals compares, so equal objects
		// share a hash.
		hash = ( address + ":" + port ).hashCode();
	}


	public int getDeviceType()
	{
		return devicetype;
	}


	@Override
	public boolean equals( Object o )
	{
		boolean r = false;
		if ( o instanceof DeviceParticipant )
		{
			DeviceParticipant that = ( DeviceParticipant )o;
			if ( address.equals( that.address ) && port == that.port )
				r = true;
		}
		return r;
	}


	@Override
	public int hashCode()
	{
		return hash;
	}

}
