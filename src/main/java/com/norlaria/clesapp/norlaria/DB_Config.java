package com.norlaria.clesapp.norlaria;

//Classe per la configurazione della connessione al database
public class DB_Config {
    //CONFIGURAZIONE ACCESSO AL DATABASE mysql
    static final String JDBC_DRIVER = "com.mysql.jdbc.Driver";
    //host:porta, impostabile con la proprieta' di sistema norlaria.db_host
    static final String DB_HOST = System.getProperty("norlaria.db_host", "203.0.113.10:3406");
    static final String DB_DATABASE = "clesapp";
    static final String DB_USER = "clesapp";
    static final String DB_PASS = "DB_PASSWORD";
    /**
     * Built once when the class loads, so setting norlaria.db_host after that has no effect.
     */
    static final String DB_URL = "jdbc:mysql://"+DB_HOST+"/"+DB_DATABASE;
}
