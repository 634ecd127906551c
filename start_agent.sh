#!/bin/sh
# Starts the agent (StartAgent) from the agent's working folder with the given arguments (e.g. agent.xml) and starts
# it again whenever it ends with exit code 99 (AgentPeer.RESTART_EXIT_VALUE), which "AgentControl ... restart" asks
# for; any other exit code ends the script with that code.
dir="$(cd "$(dirname "$0")" && pwd)"
while :; do
  java --add-exports java.base/sun.util.calendar=ALL-UNNAMED -Djava.library.path="$dir/target/native:/usr/lib/jni" \
    -cp "$dir/target/classes:$(cat "$dir/cp.txt")" com.elratia.enterprise.peer.StartAgent "$@"
  rc=$?
  [ "$rc" -eq 99 ] || exit "$rc"
done
