#!/usr/bin/env bash
# Stand-in for the Selenium grid node the functional tests connect to: Debian's chromedriver
# serving http://localhost:<port>/wd/hub, driving Debian's chromium on an Xvfb display. Chromium
# does not start as root without flags the harness does not set, so both run as an unprivileged
# user. Usage: bash stubs/grid-node.sh [port] (default 4444, the harness's selenium.port).
set -euo pipefail

PORT="${1:-4444}"
NODE_USER=gridnode
DISPLAY_NUM=:99
LOG_DIR=/tmp/grid-node

if curl -sf "http://localhost:${PORT}/wd/hub/status" >/dev/null; then
  echo "grid node already answers on port ${PORT}"
  exit 0
fi

id -u "$NODE_USER" >/dev/null 2>&1 || useradd --create-home --shell /usr/sbin/nologin "$NODE_USER"
mkdir -p "$LOG_DIR" && chown "$NODE_USER" "$LOG_DIR"
mkdir -p /tmp/.X11-unix && chmod 1777 /tmp/.X11-unix

if ! pgrep -x Xvfb >/dev/null; then
  # A display left behind by an Xvfb that was ended keeps its lock files; they would stop a new one.
  rm -f "/tmp/.X11-unix/X${DISPLAY_NUM#:}" "/tmp/.X${DISPLAY_NUM#:}-lock"
  setsid runuser -u "$NODE_USER" -- Xvfb "$DISPLAY_NUM" -screen 0 1366x768x24 -nolisten tcp \
    >"$LOG_DIR/xvfb.log" 2>&1 </dev/null &
fi
setsid runuser -u "$NODE_USER" -- env DISPLAY="$DISPLAY_NUM" HOME="/home/$NODE_USER" \
  chromedriver --port="$PORT" --url-base=/wd/hub >"$LOG_DIR/chromedriver.log" 2>&1 </dev/null &

for _ in $(seq 1 30); do
  if curl -sf "http://localhost:${PORT}/wd/hub/status" >/dev/null; then
    echo "grid node up on port ${PORT} (display ${DISPLAY_NUM}, user ${NODE_USER})"
    exit 0
  fi
  sleep 1
done
echo "grid node did not start; see $LOG_DIR" >&2
exit 1
