/*
 * One row's data: fixed id, header, info text, start time and icon.
 */
package fox.android.wss;

class SecondScreenEntry
{
	final int id;
	String header;
	String info;
	long starttime;
	int iconresource;
	
	SecondScreenEntry(int id)
	{
		this.id = id;
	}
}
