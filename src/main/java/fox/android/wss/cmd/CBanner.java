/*
 * Opens a store page in the browser, chosen by the device's configured locale. The country code
 * picks the address. For Belgium and Switzerland the language then chooses between two addresses.
 * A country or language not listed opens nothing.
 */
package fox.android.wss.cmd;

import fox.android.wss.WSSApplication;
import fox.android.wss.WSSController;

import jargon.android.x.Circumstance;
import jargon.android.x.Command;

import java.util.Locale;

public class CBanner implements Command
{
	/**
	 * Fixed store addresses, one per supported market. Each is passed unchanged to the
	 * controller's browser request.
	 */
	private final String uk="http://www.amazon.co.uk/The-Wolverine-Blu-ray-3D-Copy/dp/B00DHB3RDQ/ref=sr_1_2?ie=UTF8&qid=1380746089&sr=8-2&keywords=the+wolverine+blu-ray";
	private final String de="http://www.amazon.de/gp/aw/s/ref=is_box_dvd-de?__mk_de_DE=%C5M%C5%B4%D5%D1&k=B00DY60GLU";
	
	private final String jpn="http://video.shop-jp.example/search/detail.php?id=13876";
	private final String aus="http://www.jbhifionline.com.au/dvd/promotions/the-wolverine.htm?utm_source=adserver&utm_medium=banner-140x440-JBO_AU_20131009_WOLVERINEUPDATE_140_140.jpg&utm_content=JB-AU-Movies-RHN%2BMovies%2F%2A%2BBZ%232&utm_term=Movies&utm_campaign=";
	private final String us="http://www.shop.example/the-wolverine-26326.html";
	
	private final String lux = "http://www.fr.fnac.be/a6223790/Wolverine-Le-combat-de-l-immortel-Combo-Blu-Ray-3D-Hugh-Jackman-Blu-Ray";
	private final String nl = "http://www.bol.com/nl/s/algemeen/zoekresultaten/Ntt/the+wolverine+blu-ray+2013/N/0/Nty/1/search/true/searchType/qck/sc/media_all/index.html?_requestid=127750";
	
	/**
	 * The Belgian English address is identical to the Netherlands one, and the Belgian French
	 * address is identical to the Luxembourg one.
	 */
	private final String be_en = "http://www.bol.com/nl/s/algemeen/zoekresultaten/Ntt/the+wolverine+blu-ray+2013/N/0/Nty/1/search/true/searchType/qck/sc/media_all/index.html?_requestid=127750";
	private final String be_fr = "http://www.fr.fnac.be/a6223790/Wolverine-Le-combat-de-l-immortel-Combo-Blu-Ray-3D-Hugh-Jackman-Blu-Ray";

	private final String swiss_de = "http://www.cede.ch/de/hd-dvd/frames/frameset.cfm?aobj=10237670";
	private final String swiss_fr = "http://www.cede.ch/fr/hd-dvd/frames/frameset.cfm?aobj=10237671";
	
	
	
	public void invoke(Circumstance c) 
	{
		// Read from the application's resource configuration on every invoke, so a locale change
		// applies on the next tap.
		Locale loc=WSSApplication.instance.getResources().getConfiguration().locale;
		
		// Countries are compared case-sensitively with upper-case two-letter codes, as Locale
		// reports them. For example, a de_DE device opens the German address.
		if(loc.getCountry().equals("DE"))
			WSSController.instance.requestLaunchBrowser(de);
		else if(loc.getCountry().equals("GB"))
			WSSController.instance.requestLaunchBrowser(uk);
		else if(loc.getCountry().equals("US"))
			WSSController.instance.requestLaunchBrowser(us);
		else if(loc.getCountry().equals("JP"))
			WSSController.instance.requestLaunchBrowser(jpn);
		else if(loc.getCountry().equals("AU"))
			WSSController.instance.requestLaunchBrowser(aus);
		else if(loc.getCountry().equals("BE"))
		{
			// Language is compared ignoring case. A Dutch-speaking Belgian device (nl_BE) matches
			// neither branch and opens nothing.
			if(loc.getLanguage().equalsIgnoreCase("en"))
				WSSController.instance.requestLaunchBrowser(be_en);
			else if(loc.getLanguage().equalsIgnoreCase("fr"))
				WSSController.instance.requestLaunchBrowser(be_fr);
		}
		else if(loc.getCountry().equals("CH"))
		{
			// Switzerland splits the same way: de_CH opens the German address, fr_CH the French
			// one, and it_CH nothing.
			if(loc.getLanguage().equalsIgnoreCase("de"))
				WSSController.instance.requestLaunchBrowser(swiss_de);
			else if(loc.getLanguage().equalsIgnoreCase("fr"))
				WSSController.instance.requestLaunchBrowser(swiss_fr);
		}
		else if(loc.getCountry().equals("LU"))
			WSSController.instance.requestLaunchBrowser(lux);
		else if(loc.getCountry().equals("NL"))
			WSSController.instance.requestLaunchBrowser(nl);
	}
}
