/*
 * Lists the routes of the category selected on the map screen and opens the map on the one tapped.
 * onCreate starts GetData, whose doInBackground reads the percorso table off the UI thread and
 * fills the activity's fields. onPostExecute then runs on the UI thread. It keeps a copy of the
 * names in query order, sorts the shown names, and sets a click handler that maps the tapped name
 * back to its query-order index to pick the id sent to MapsActivity.
 */
package com.norlaria.clesapp.norlaria;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norlaria.clesapp.norlaria.DB_Config.*;
import static java.lang.System.arraycopy;

public class PercorsiList extends AppCompatActivity {

    /**
     * Filled in parallel, one entry per matching row, so position k in both lists refers to the
     * same route.
     */
    List<String> percorsi = new ArrayList<>();
    List<String> idList = new ArrayList<>();
    protected ListView mListView;
    protected String [] notOrderId;
    String[] ids;
    String[] items;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_percorsi_list);
        GetData getPercorsi = new GetData();
        getPercorsi.execute();
    }


    private class GetData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String...strings) {
            Connection con_1 = null;
            Statement stmt = null;
            try {
                Class.forName(JDBC_DRIVER);
                //Apertura connessione
                con_1 = DriverManager.getConnection(DB_URL, DB_USER, DB_PASS);
                //Esecuzione query
                stmt = con_1.createStatement();
                String sql = "SELECT * FROM percorso;";

                ResultSet result = stmt.executeQuery(sql);
                while(result.next()){
                    // Every route row is read, and only those whose id_categoria equals the
                    // category id held in MapsActivity are kept.
                    if(result.getString("id_categoria").equals(MapsActivity.id_categoriaCategorieList)) {
                        percorsi.add(result.getString("nome"));
                        idList.add(result.getString("id"));
                    }
                }
                // items and ids are assigned only once the whole result set has been read. Any
                // exception before this point leaves items null, which onPostExecute checks, while
                // zero matching rows give empty arrays and an empty list.
                items = new String[percorsi.size()];
                percorsi.toArray(items);
                ids = new String[idList.size()];
                idList.toArray(ids);
                result.close();
                stmt.close();
                con_1.close();

            } catch(SQLException | ClassNotFoundException se){
                se.printStackTrace();
            } finally{
                // Runs whether or not the try completed, so the statement and connection are
                // closed even after a failure partway through.
                try{
                    if(stmt!=null)
                        stmt.close();
                }catch(SQLException se2){
                    se2.printStackTrace();
                }
                try{
                    if(con_1!=null)
                        con_1.close();
                }catch(SQLException se){
                    se.printStackTrace();
                }
            }
            return null;
        }
        protected void onPostExecute(String msg) {
            // nothing was loaded (database unreachable)
            if (items == null) {
                return;
            }
            mListView = (ListView) findViewById(R.id.list);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    Intent caricaPercorso = new Intent(getApplicationContext(), MapsActivity.class);
                    Log.d("Valore di i", String.valueOf(i));
                    Log.d("Valore di l", String.valueOf(l));
                    Object o = parent.getAdapter().getItem(i);
                    // ricerca della posizione dell'elemento selezionato nella lista non ordinata
                    int idx = 0;
                    // Looks for the tapped entry among the names in query order. If it is found, i
                    // becomes that position, so ids[i] belongs to the tapped route; otherwise i
                    // keeps the row position in the sorted list. Example: read as Zeta, Alfa, the
                    // list shows Alfa first, and tapping row 0 gives i = 1 and ids[1].
                    for(String test : notOrderId){
                        if(o.toString() == test){
                            i = idx;
                            break;
                        }
                        idx++;
                    }
                    caricaPercorso.putExtra("norlaria.percorso",String.valueOf(i));
                    caricaPercorso.putExtra("norlaria.id_categoria",ids[i]);
                    startActivity(caricaPercorso);

                }
            });
            // The unsorted copy must be taken before Arrays.sort reorders items in place, or the
            // click handler could not recover the query-order index.
            notOrderId = new String[percorsi.size()];
            arraycopy(items, 0, notOrderId, 0, items.length);
            Arrays.sort(items);
            ItemAdapter itemAdapter = new ItemAdapter(PercorsiList.this, items, 0);
            mListView.setAdapter(itemAdapter);
        }
    }
}
