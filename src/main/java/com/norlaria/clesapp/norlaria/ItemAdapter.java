package com.norlaria.clesapp.norlaria;

import android.content.Context;
import android.widget.ArrayAdapter;

//Adapter per le righe delle liste: type 0 lista da cui scegliere, type 1 lista delle indicazioni
public class ItemAdapter extends ArrayAdapter<String> {
    public ItemAdapter(Context context, String[] items, int type) {
        // Any type other than 1 uses the plain one-line row.
        super(context, type == 1 ? R.layout.item_indicazione : android.R.layout.simple_list_item_1, items);
    }
}
