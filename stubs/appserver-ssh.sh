#!/usr/bin/env bash
# Stand-in setup for the application server whose log a failed test copies over SSH
# (TestUtils.readCRSPServerLog): Debian's openssh-server on this machine (port 22), the account
# the tests give in SERVER_USER_NAME / SERVER_PASSWORD with a login bash (its "logout" ends the
# read), the log folder the code searches, and root's known_hosts entry for localhost (JSch checks
# host keys strictly and reads ecdsa keys). Usage: bash stubs/appserver-ssh.sh
set -euo pipefail

LOG_USER=crsp
LOG_PASSWORD=crsp-log
LOG_DIR=/appl/crsp/jboss/server/crsp/log/crsp

if [ ! -x /usr/sbin/sshd ] || ! command -v less >/dev/null; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q openssh-server less
fi
id -u "$LOG_USER" >/dev/null 2>&1 || useradd --create-home --shell /bin/bash "$LOG_USER"
echo "$LOG_USER:$LOG_PASSWORD" | chpasswd
mkdir -p "$LOG_DIR"
touch "$LOG_DIR/crsp_error.log" "$LOG_DIR/crsp_trace.log"
chown -R "$LOG_USER" /appl/crsp

if ! ssh-keyscan -t ecdsa localhost >/dev/null 2>&1; then
  ssh-keygen -A
  mkdir -p /run/sshd
  /usr/sbin/sshd
fi
mkdir -p ~/.ssh
touch ~/.ssh/known_hosts
if ! ssh-keygen -F localhost -f ~/.ssh/known_hosts | grep -q ecdsa; then
  ssh-keyscan -t ecdsa localhost 2>/dev/null >>~/.ssh/known_hosts
fi
echo "log server up: ssh $LOG_USER@localhost, log folder $LOG_DIR"
