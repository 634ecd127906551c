#!/bin/sh
# Starts the report runner's service peer; the server's ReportRunnerWatcher runs it from its working folder with
# the arguments serverport port.
exec "$(dirname "$0")/start_service.sh" "$1:$2:com.elratia.enterprise.peer.ReportRunner"
