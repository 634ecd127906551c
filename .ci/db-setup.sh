#!/bin/bash
# Creates role and database "enterprise" (password "enterprise") on the local PostgreSQL and
# loads the schema. Safe to run again: the schema is loaded only into an empty database.
# Run as root; PostgreSQL must already be running.
set -e
here="$(cd "$(dirname "$0")/.." && pwd)"
schema="$here/src/main/resources/com/elratia/enterprise/access/schema.sql"
aspg() { runuser -u postgres -- "$@"; }

if [ "$(aspg psql -tAc "select 1 from pg_roles where rolname='enterprise'")" != "1" ]; then
    aspg psql -v ON_ERROR_STOP=1 -c "create role enterprise login password 'enterprise'"
fi
if [ "$(aspg psql -tAc "select 1 from pg_database where datname='enterprise'")" != "1" ]; then
    aspg psql -v ON_ERROR_STOP=1 -c "create database enterprise owner enterprise"
fi
if [ "$(PGPASSWORD=enterprise psql -h localhost -U enterprise -d enterprise -tAc \
        "select count(*) from pg_tables where schemaname='public'")" = "0" ]; then
    PGPASSWORD=enterprise psql -h localhost -U enterprise -d enterprise -q -v ON_ERROR_STOP=1 -f "$schema"
fi
