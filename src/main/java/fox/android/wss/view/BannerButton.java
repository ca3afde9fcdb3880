/*
 * A command button whose banner background and enabled state depend on the country of the
 * application's configured locale. It sets a font loaded from assets and starts disabled; each
 * country branch then sets that country's banner drawable, and most of them enable the button.
 */
package fox.android.wss.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import fox.android.wss.R;
import fox.android.wss.WSSApplication;

import jargon.android.view.PositionableCommandButton;

import java.util.Locale;

    public class BannerButton extends PositionableCommandButton
    {
        public BannerButton(Context context, AttributeSet attributeset) {
            super(context, attributeset);
            // The typeface is loaded from the assets again each time a button is constructed.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/header.ttf");
            this.setTypeface(typeface);
            // Disabled unless a branch below enables it, so countries not listed get no active
            // banner.
            this.setEnabled(false);
            // The locale comes from the application's resources, not from the context passed in.
            Locale locale = WSSApplication.instance.getResources().getConfiguration().locale;
                
            // Choose the banner by the locale's country.
            if(locale.getCountry().equals("DE")){
                setBackgroundResource(R.drawable.home_banner_de);
                this.setEnabled(true);
            }
            else if(locale.getCountry().equals("GB")) {
                setBackgroundResource(R.drawable.home_banner_uk);
                this.setEnabled(true);
            }
            else if(locale.getCountry().equals("JP")){
                setBackgroundResource(R.drawable.home_banner_jpn);
                this.setEnabled(true);
            }
            else if(locale.getCountry().equals("FR")){
                // France gets its banner, but the button stays disabled.
                setBackgroundResource(R.drawable.home_banner_fr);
            }
            else if(locale.getCountry().equals("US")){
                // The US keeps the default background and is only enabled.
                this.setEnabled(true);
            }
            else if(locale.getCountry().equals("AU")){
                setBackgroundResource(R.drawable.home_banner_au);
                this.setEnabled(true);
            }
            else if(locale.getCountry().equals("BE") || 
                    locale.getCountry().equals("NL") ||
                    locale.getCountry().equals("LU")){
                setBackgroundResource(R.drawable.home_banner_bsl);
                this.setEnabled(true);
            }
            else if(locale.getCountry().equals("CH")) {
                    // In Switzerland only the German and French languages set a banner; any other
                    // language leaves the button disabled with the default background.
                    if(locale.getLanguage().equalsIgnoreCase("de")) {
                        setBackgroundResource(R.drawable.home_banner_swz_de);
                        this.setEnabled(true);
                    }
                    else if(locale.getLanguage().equalsIgnoreCase("fr")) {
                        setBackgroundResource(R.drawable.home_banner_swz_fr);
                        this.setEnabled(true);
                    }
            }
        }    
    }
