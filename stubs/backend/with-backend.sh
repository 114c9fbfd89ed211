#!/usr/bin/env bash
# Runs the given command with the app servers' replacement (AppServers.java) up on 127.0.0.1,
# HTTP 80 and HTTPS 443, and takes it down afterwards; exits with the command's status.
dir=$(cd "$(dirname "$0")" && pwd)
java "$dir/AppServers.java" "$dir" &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for _ in $(seq 1 120); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  kill -0 $pid 2>/dev/null || { echo "app servers' replacement did not start" >&2; exit 1; }
  sleep 0.5
done
"$@"
