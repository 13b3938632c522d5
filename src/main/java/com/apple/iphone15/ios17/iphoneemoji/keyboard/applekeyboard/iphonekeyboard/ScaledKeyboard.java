/*
 * Keyboard layout, loaded from XML, that stretches its keys to fill a given total height. The
 * constructor divides that height into four rows, or into five rows for three language positions
 * in mode 0. setKeyHeight then resizes every key and restacks the rows with no gap between them.
 * getHeight reports the requested total height rather than the laid-out height, and getNearestKeys
 * returns at most the one key under a point.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class ScaledKeyboard extends Keyboard {

    int totalHeight;
    int currentY;
    int keyHeight;
    int verticalGap;
    int mode = 0;

    public ScaledKeyboard(Context context, int xmlLayoutResId, int totalHeight, int mode){

        super(context, xmlLayoutResId);
        this.mode = mode;
        this.totalHeight = totalHeight;

        // Example: a total height of 800 gives keys 160 high for the five-row layouts and 200 high
        // otherwise.
        if(mode == 0){
            // These layouts have five rows of keys
            this.keyHeight = (KeyboardSettings.languagePosition == 21
                           | KeyboardSettings.languagePosition == 37)
                           | KeyboardSettings.languagePosition == 44
                           ? totalHeight/5
                           : totalHeight/4;
        }
        else{
            this.keyHeight = totalHeight/4;
        }
        verticalGap = 0;

        setKeyHeight(keyHeight);

    }

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		return super.createKeyFromXml(res, parent, x, y, parser);
	}

    @Override
    public int getHeight() {
        return this.totalHeight;
    }

    /**
     * Returns the list index of the first key containing the point, or an empty array when no key
     * does.
     */
    public int[] getNearestKeys(int x, int y){
        int index = 0;

		List<Key> keys = getKeys();
		int count = keys.size();
		Key[] sortedKeys = keys.toArray(new Key[count]);

		for (Key k : sortedKeys) {
			if (k.isInside(x, y))
				return new int[]{index};
			index++;
		}
        return new int[]{};
    }

    /**
     * Walks the keys in list order. Top-row keys keep y 0, and each later key whose XML y is
     * larger than the start of the last row begins a new row one key height lower. Example with
     * key height 200: XML rows at y 0, 120 and 240 end up at 0, 200 and 400, and keys sharing y
     * 120 all get 200.
     */
    protected void setKeyHeight(int height){
        int currentKeyY = 0;

        for(Key key : getKeys()){
            key.height = height;  

            switch(key.y)
            {
                case 0:
                    break;
                default:
                    // A key below the previous row starts a new row
                    if( (key.y - currentKeyY) > 0)
                    {
                        currentY += this.keyHeight + this.verticalGap;
                        currentKeyY = key.y;
                    }
                    key.y = currentY;
                    break;
            }
        }
        super.setKeyHeight(height);
    }

}
