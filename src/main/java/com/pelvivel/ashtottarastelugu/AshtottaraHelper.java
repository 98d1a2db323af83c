/*
 * Adapter that feeds the fixed array of titles to the list, drawing each row with the given
 * typeface and a text size in dip. The size comes from the constructor and can be replaced with
 * setFontValue. Because getView sets the typeface and size on every call, rebinding the rows after
 * a change is enough to apply it.
 */
package com.pelvivel.ashtottarastelugu;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AshtottaraHelper extends BaseAdapter {
	private Typeface typeface;
	private int      mFontValue;
	/**
	 * Array position is the index handed to the reading screen, so adding or reordering entries
	 * shifts which content each row opens.
	 */
	private static final String[] ASHTOTTARA_LIST = 
		{
		"శ్రీ గణేశ అష్టోత్తర",
		"శ్రీ లక్ష్మీ అష్టోత్తర",
		"శ్రీ శివ అష్టోత్తర",
		"శ్రీ ఆంజనేయ అష్టోత్తర",
		"శ్రీ రాఘవేంద్ర అష్టోత్తర",
		"శ్రీ సాయిబాబా అష్టోత్తర",
		"శ్రీ సుబ్రహ్మణ్య అష్టోత్తర",
		"శ్రీ సరస్వతి అష్టోత్తర",
		"శ్రీ రామ అష్టోత్తర",
		"శ్రీ కృష్ణ అష్టోత్తర",
		"శ్రీ విష్ణు అష్టోత్తర",
		"శ్రీ వేంకటేశ్వర అష్టోత్తర",
		"శ్రీ శనైశ్చర అష్టోత్తర",
		"శ్రీ దుర్గా అష్టోత్తర",
		"శ్రీ గాయత్రి అష్టోత్తర",
		"శ్రీ శుక్ర అష్టోత్తర",
		"శ్రీ గౌరీ అష్టోత్తర",
		"శ్రీ తుళసీ అష్టోత్తర",
		"శ్రీ సూర్య అష్టోత్తర",
		"శ్రీ నాగరాజ అష్టోత్తర",
		"శ్రీ కన్యకాపరమేశ్వరి అష్టోత్తర\n"
		};

	private LayoutInflater mInflater;

    public AshtottaraHelper(Context context, Typeface font, int fontMetric) {
    	mInflater = LayoutInflater.from(context);
    	typeface = font;
    	mFontValue = fontMetric;
    }

    public int getCount() {
        return ASHTOTTARA_LIST.length;
    }

    public Object getItem(int position) {
        return ASHTOTTARA_LIST[position];
    }

    public long getItemId(int position) {
        // The position doubles as a stable id, since the array never changes.
        return position;
    }
    
    /**
     * Only stores the value; rows show it once the list rebinds them.
     */
    public void setFontValue(int fontValue) {
    	mFontValue = fontValue;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_entry, null);
            view = convertView.findViewById(R.id.ashtottara_entry);
        }
        else {
            view = (TextView) convertView;
        }

        view.setText(ASHTOTTARA_LIST[position]);
        view.setTypeface(typeface);
        // Set on every bind so that recycled rows also take the current size.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontValue);
        return view;
    }
}
