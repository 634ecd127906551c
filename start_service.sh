#!/bin/sh
# Starts one of the server's service peers; the server's ServicePeerMonitor runs it from its working folder with
# the argument serverport:port:class. The peer reads the server's configuration from SERVER_CONFIG_PATH, which
# defaults to the server's SERVER_CONFIG_DIR.
cd "$(dirname "$0")"
SERVER_CONFIG_PATH="${SERVER_CONFIG_PATH:-${SERVER_CONFIG_DIR:-config}}" exec java \
  --add-exports java.base/sun.util.calendar=ALL-UNNAMED -cp "target/classes:$(cat cp.txt)" \
  com.elratia.enterprise.peer.ServicePeer "$@"
