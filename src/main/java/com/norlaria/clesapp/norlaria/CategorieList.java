/*
 * Shows the categories of table categoria sorted by name and, on a tap, starts MapsActivity with
 * the chosen one. onCreate starts GetData, whose doInBackground fills two parallel lists off the
 * main thread. onPostExecute then builds the sorted list on the main thread and maps a tapped row
 * back to its position in query order to find its id.
 */
package com.norlaria.clesapp.norlaria;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norlaria.clesapp.norlaria.DB_Config.*;

//Classe per generare la lista delle categorie di percorsi
public class CategorieList extends AppCompatActivity {

    /**
     * Name and id are appended together for each row, so one index means the same category in both
     * lists.
     */
    List<String> categorie = new ArrayList<>();
    List<String> idList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_percorsi_list);
        new GetData().execute();
    }

    private class GetData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName(JDBC_DRIVER);
                try (Connection con = DriverManager.getConnection(DB_URL, DB_USER, DB_PASS);
                     ResultSet result = con.createStatement().executeQuery("SELECT * FROM categoria")) {
                    while (result.next()) {
                        categorie.add(result.getString("nome"));
                        idList.add(result.getString("id"));
                    }
                }
            } catch (SQLException | ClassNotFoundException se) {
                // On a failed connection or query the lists keep what was read so far, possibly
                // nothing, and the screen lists just that.
                se.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String msg) {
            String[] items = categorie.toArray(new String[0]);
            // Sorting a copy leaves categorie in query order, which idList depends on.
            Arrays.sort(items);
            ListView mListView = (ListView) findViewById(R.id.list);
            mListView.setAdapter(new ItemAdapter(CategorieList.this, items, 0));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    // posizione della categoria scelta nella lista non ordinata
                    int idx = categorie.indexOf(parent.getAdapter().getItem(i));
                    Intent caricaCategoria = new Intent(getApplicationContext(), MapsActivity.class);
                    // This is the position in query order: with rows Storia then Arte, tapping
                    // Arte, first on screen, sends "1" and Arte's id.
                    caricaCategoria.putExtra("norlaria.categoria", String.valueOf(idx));
                    caricaCategoria.putExtra("norlaria.id_categoriaCategorieList", idList.get(idx));
                    startActivity(caricaCategoria);
                }
            });
        }
    }
}
