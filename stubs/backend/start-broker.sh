#!/bin/sh
# Starts the message broker the back-end stand-in uses (Debian's rabbitmq-server) unless it runs.
if rabbitmqctl -q status >/dev/null 2>&1; then exit 0; fi
rabbitmq-server -detached || service rabbitmq-server start
# The node registers a few seconds after -detached returns; await_startup refuses until then.
for i in $(seq 120); do
  if rabbitmqctl -q await_startup --timeout 120 >/dev/null 2>&1; then exit 0; fi
  sleep 1
done
echo "rabbitmq-server did not start" >&2
exit 1
