#!/bin/sh
# Starts what the app talks to on this machine: the local mail server (GreenMail standalone, SMTP on
# 127.0.0.1:3025, with the sender account that GetMailId names) in the background, then the recharge
# server stand-in (127.0.0.1:8085, or the port given) in the foreground. Ctrl-C stops both.
cd "$(dirname "$0")/.." || exit 1
GREENMAIL=com.icegreen:greenmail-standalone:1.6.15
JAR="$HOME/.m2/repository/com/icegreen/greenmail-standalone/1.6.15/greenmail-standalone-1.6.15.jar"
[ -f "$JAR" ] || mvn -q dependency:get -Dartifact=$GREENMAIL || exit 1
java -Dgreenmail.setup.test.smtp -Dgreenmail.users=noreply:mailpass@recharge.local -Dgreenmail.users.login=email \
    -jar "$JAR" &
MAIL_PID=$!
trap 'kill $MAIL_PID' EXIT
trap 'exit 130' INT TERM
java stubs/RechargeServer.java "$@"
