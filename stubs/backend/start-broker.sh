#!/bin/sh
# Starts the message broker the back-end stand-in uses (Debian's rabbitmq-server) unless it runs.
set -e
if rabbitmqctl -q status >/dev/null 2>&1; then exit 0; fi
rabbitmq-server -detached || service rabbitmq-server start
rabbitmqctl -q await_startup --timeout 120
