/*
 * Shows the name and description of one row of punti_interesse, whose id comes in the intent extra
 * "NorlaRia.id". GetData runs the query off the main thread and stores the two columns in fields,
 * which onPostExecute then writes into the two TextViews on the main thread.
 */
package com.norlaria.clesapp.norlaria;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import static com.norlaria.clesapp.norlaria.DB_Config.*;

//Classe che mostra nome e descrizione del punto di interesse di un marker
public class MarkerActivity extends AppCompatActivity {

    String nome;
    String descrizione;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker);
        new GetData().execute(getIntent().getStringExtra("NorlaRia.id"));
    }

    private class GetData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName(JDBC_DRIVER);
                try (Connection con = DriverManager.getConnection(DB_URL, DB_USER, DB_PASS);
                     PreparedStatement stmt = con.prepareStatement("SELECT nome, descrizione FROM punti_interesse WHERE id=?")) {
                    // The id is passed as a bound parameter rather than joined into the query
                    // text.
                    stmt.setString(1, strings[0]);
                    ResultSet result = stmt.executeQuery();
                    // With no matching row, or a failed connection, both fields stay null and the
                    // views show no text.
                    if (result.next()) {
                        nome = result.getString("nome");
                        descrizione = result.getString("descrizione");
                    }
                }
            } catch (SQLException | ClassNotFoundException se) {
                se.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String msg) {
            ((TextView) findViewById(R.id.nome)).setText(nome);
            ((TextView) findViewById(R.id.descrizione)).setText(descrizione);
        }
    }
}
