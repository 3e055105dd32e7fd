#!/usr/bin/env bash
# Stand-in for the app's backend: makes the TLS material the app's JVM needs and runs server.py
# (HTTPS on 127.0.0.1:443 for service-host.example and industry-service.example).
#
#   backend.sh prepare DIR              DIR/key.pem, cert.pem, truststore.p12 (password changeit), hosts
#   backend.sh start DIR [WATCH_PID]    prepare, start a fresh server in the background, wait until it
#                                       answers; log DIR/backend.log, pid DIR/backend.pid; with WATCH_PID
#                                       the server exits by itself once that process is gone
#   backend.sh stop DIR                 stop the server started in DIR
#   backend.sh run DIR                  prepare and run in the foreground (log to the terminal)
#
# The JVM then needs: -Djdk.net.hosts.file=DIR/hosts -Djavax.net.ssl.trustStore=DIR/truststore.p12
#   -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12
# BACKEND_PORT overrides the port (443 needs root), BACKEND_HOST the loopback address (127.0.0.1).
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
NAMES=(service-host.example industry-service.example)
PORT="${BACKEND_PORT:-443}"
HOST="${BACKEND_HOST:-127.0.0.1}"
PYTHON="${PYTHON:-python3}"

usage() { echo "usage: $0 prepare|start|stop|run DIR [WATCH_PID]" >&2; exit 2; }
[ $# -ge 2 ] || usage
CMD="$1"
mkdir -p "$2"
DIR="$(cd "$2" && pwd)"
WATCH="${3:-}"
PIDFILE="$DIR/backend.pid"
LOG="$DIR/backend.log"

prepare() {
    if [ ! -s "$DIR/key.pem" ] || [ ! -s "$DIR/cert.pem" ]; then
        local conf="$DIR/cert.cnf"
        cat >"$conf" <<EOF
[req]
distinguished_name = dn
x509_extensions = ext
prompt = no
[dn]
CN = ${NAMES[0]}
O = Backend stand-in
[ext]
subjectAltName = DNS:${NAMES[0]},DNS:${NAMES[1]}
basicConstraints = critical,CA:FALSE
keyUsage = critical,digitalSignature,keyEncipherment
extendedKeyUsage = serverAuth
subjectKeyIdentifier = hash
EOF
        openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 10950 -config "$conf" \
            -keyout "$DIR/key.pem" -out "$DIR/cert.pem" 2>/dev/null
        rm -f "$conf" "$DIR/truststore.p12"
    fi
    if [ ! -s "$DIR/truststore.p12" ]; then
        keytool -importcert -noprompt -alias backend-stand-in -file "$DIR/cert.pem" \
            -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
    fi
    printf "$HOST %s\n" "${NAMES[@]}" >"$DIR/hosts"
}

# The pid from the pid file, if that process is still our server.
running_pid() {
    local pid
    pid="$(cat "$PIDFILE" 2>/dev/null || true)"
    [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null && grep -q "server.py" "/proc/$pid/cmdline" 2>/dev/null && echo "$pid"
    return 0
}

stop() {
    local pid i
    pid="$(running_pid)"
    if [ -n "$pid" ]; then
        kill "$pid" 2>/dev/null || true
        for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        kill -9 "$pid" 2>/dev/null || true
        echo "backend stand-in stopped (pid $pid)"
    fi
    rm -f "$PIDFILE"
}

answers() {  # any HTTP answer over TLS with our certificate will do
    if command -v curl >/dev/null; then
        curl -s -o /dev/null --max-time 2 --cacert "$DIR/cert.pem" --resolve "${NAMES[0]}:$PORT:$HOST" \
            "https://${NAMES[0]}:$PORT/service/countries"
    else
        "$PYTHON" -c 'import http.client as h, ssl, sys
c = h.HTTPSConnection(sys.argv[4], int(sys.argv[2]), timeout=2, context=ssl.create_default_context(cafile=sys.argv[1]))
c._tunnel_host = None; c.host = sys.argv[3]; c.sock = ssl.create_default_context(cafile=sys.argv[1]).wrap_socket(
    __import__("socket").create_connection((sys.argv[4], int(sys.argv[2])), 2), server_hostname=sys.argv[3])
c.request("GET", "/service/countries"); c.getresponse()' "$DIR/cert.pem" "$PORT" "${NAMES[0]}" "$HOST" 2>/dev/null
    fi
}

start() {
    stop >/dev/null
    prepare
    rm -rf "$DIR/uploads"
    : >"$LOG"
    local args=(--dir "$DIR" --host "$HOST" --port "$PORT" --pid-file "$PIDFILE")
    [ -n "$WATCH" ] && args+=(--watch-pid "$WATCH")
    nohup "$PYTHON" "$HERE/server.py" "${args[@]}" </dev/null >>"$LOG" 2>&1 &
    local pid=$! i
    echo "$pid" >"$PIDFILE"
    for i in $(seq 75); do
        if ! kill -0 "$pid" 2>/dev/null; then
            echo "backend stand-in failed to start; see $LOG:" >&2
            tail -n 20 "$LOG" >&2
            rm -f "$PIDFILE"
            return 1
        fi
        if answers; then
            echo "backend stand-in running (pid $pid, port $PORT, log $LOG)"
            return 0
        fi
        sleep 0.2
    done
    echo "backend stand-in did not answer within 15 s; see $LOG" >&2
    stop >/dev/null
    return 1
}

case "$CMD" in
    prepare) prepare ;;
    start) start ;;
    stop) stop ;;
    run) stop >/dev/null; prepare; rm -rf "$DIR/uploads"; exec "$PYTHON" "$HERE/server.py" --dir "$DIR" --host "$HOST" --port "$PORT" ;;
    *) usage ;;
esac
