/*
 * Lists every point of interest by name, sorted alphabetically, and opens the map on the one
 * tapped. onCreate starts GetData, whose doInBackground reads the whole punti_interesse table off
 * the UI thread into the itemsPunti and idsPunti arrays. onPostExecute runs on the UI thread. It
 * copies the names in query order, sorts the shown array, and sets a click handler that finds the
 * tapped name's query-order position to pick the id passed to MapsActivity under
 * norlaria.id_search.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norlaria.clesapp.norlaria.DB_Config.*;
import static java.lang.System.arraycopy;

public class TuttiPercorsi extends AppCompatActivity {

    List<String> percorsi = new ArrayList<>();
    List<String> idList = new ArrayList<>();
    /**
     * Filled together, one entry per row, so the name and id at the same position belong to the
     * same point of interest.
     */
    List<String> puntiInteresse = new ArrayList<>();
    List<String> idPuntiInteresse = new ArrayList<>();
    protected ListView mListView;
    protected String [] notOrderId;
    String categoria;
    String[] ids;
    String idsPunti[];
    String[] items;
    String[] itemsPunti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutti_percorsi);
        GetData getPunti = new GetData();
        getPunti.execute();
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
                // There is no WHERE clause, so all points are loaded, unlike the category filter
                // used for routes.
                String sql = "SELECT * FROM punti_interesse";

                ResultSet result = stmt.executeQuery(sql);
                while(result.next()){
                    puntiInteresse.add(result.getString("nome"));
                    idPuntiInteresse.add(result.getString("id"));
                }
                // The arrays are set only after every row is read. An exception earlier leaves
                // itemsPunti null, and onPostExecute returns without showing a list; an empty
                // table gives an empty list.
                itemsPunti = new String[puntiInteresse.size()];
                puntiInteresse.toArray(itemsPunti);
                idsPunti = new String[idPuntiInteresse.size()];
                idPuntiInteresse.toArray(idsPunti);
                result.close();
                stmt.close();
                con_1.close();

            } catch(SQLException | ClassNotFoundException se){
                se.printStackTrace();
            } finally{
                // Closing is repeated here so the statement and connection are released even when
                // the try failed before its own close calls.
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
        /*
        Abbiamo inserito un listener di tipo AdapterView.OnItemClickListener all'interno di mListView per gestire il caso dell'immediato
        passaggio nelle vicinanze della mappa con il cesso del punto di interesse preso in considerazione
         */
        protected void onPostExecute(String msg) {
            // nothing was loaded (database unreachable)
            if (itemsPunti == null) {
                return;
            }
            mListView = (ListView) findViewById(R.id.list);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    Intent getInteresse = new Intent(getApplicationContext(), MapsActivity.class);
                    Object o = parent.getAdapter().getItem(i);
                    // ricerca della posizione dell'elemento selezionato nella lista non ordinata
                    int idx = 0;
                    // If the tapped entry is found among the query-order names, i becomes its
                    // position there, so idsPunti[i] is the tapped point's id; otherwise i stays
                    // the sorted row. Example: read as Torre, Chiesa, the list shows Chiesa first,
                    // and tapping row 0 gives i = 1 and idsPunti[1].
                    for(String test : notOrderId){
                        if(o.toString() == test){
                            i = idx;
                            break;
                        }
                        idx++;
                    }
                    getInteresse.putExtra("norlaria.id_search",idsPunti[i]);
                    startActivity(getInteresse);
                    }
                });
                // This copy has to be taken before the in-place sort, since only it keeps the
                // order that matches idsPunti.
                notOrderId = new String[puntiInteresse.size()];
                arraycopy(itemsPunti, 0, notOrderId, 0, itemsPunti.length);
                Arrays.sort(itemsPunti);
                ItemAdapter itemAdapter = new ItemAdapter(TuttiPercorsi.this, itemsPunti, 0);
                mListView.setAdapter(itemAdapter);
            }
    }
}
