package com.elratia.enterprise.core.db;

/**
 * Names of the server's JDBC pools; a pool's name is also the name of its service descriptor in
 * entServer.xml.
 */
public enum JDBC_Descriptor_ID {
    /**
     * PostgresqlDB gives this pool 20 connections and any other pool 5.
     */
    PRODUCTION,
    DEVELOPMENT
}
