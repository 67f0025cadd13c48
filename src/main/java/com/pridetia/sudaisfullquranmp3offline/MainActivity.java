/*
 * Reads the players string array, shows each entry as a plain TextView label in a grid of
 * DEFAULT_SPAN_COUNT columns, and a tap turns that entry into an activity class name and starts
 * it.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The launcher: one label per player, laid out in a grid; a tap opens that player.
 */
public class MainActivity extends Activity {

    static final int DEFAULT_SPAN_COUNT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final String[] players = getResources().getStringArray(R.array.players);
        RecyclerView recycler = findViewById(R.id.players);
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, DEFAULT_SPAN_COUNT));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView label = new TextView(parent.getContext());
                // Padding values are in pixels.
                label.setPadding(16, 24, 16, 24);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // label.
                return new RecyclerView.ViewHolder(label) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String id = players[position];
                ((TextView) holder.itemView).setText(id);
                holder.itemView.setOnClickListener(view -> openPlayer(id));
            }

            @Override
            public int getItemCount() {
                return players.length;
            }
        });
    }

    void openPlayer(String id) {
        // Example: the entry "abc" starts <package>.Audioplayer_abc, which must be a declared
        // activity or startActivity throws ActivityNotFoundException.
        startActivity(new Intent().setClassName(this, getPackageName() + ".Audioplayer_" + id));
    }
}
