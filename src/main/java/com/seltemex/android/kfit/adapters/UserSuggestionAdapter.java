/*
 * Gives user suggestions to a token autocomplete field. Each row shows a first name and an email,
 * and keepObject keeps only users whose first name or email starts with the typed text, ignoring
 * case.
 */
package com.seltemex.android.kfit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.User;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.util.List;

public class UserSuggestionAdapter extends FilteredArrayAdapter<User> {

    public UserSuggestionAdapter(Context context, int textViewResourceId, List<User> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is given; a reused row is just filled with new text.
        if (convertView == null) {
            LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = l.inflate(R.layout.person_layout, parent, false);
        }

        User p = getItem(position);
        ((TextView)convertView.findViewById(R.id.name)).setText(p.getFirstName());
        ((TextView)convertView.findViewById(R.id.email)).setText(p.getEmail());

        return convertView;
    }

    @Override
    protected boolean keepObject(User obj, String mask) {
        mask = mask.toLowerCase();
        return obj.getFirstName().toLowerCase().startsWith(mask) ||
                obj.getEmail().toLowerCase().startsWith(mask);
    }
}
