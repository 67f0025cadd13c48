#!/usr/bin/env bash
# Stand-in for the audio web host: a static HTTP server on http://127.0.0.1:8765/ (the base_url
# setting) serving files/, which make-files.sh makes when it is missing. Stop it with Ctrl-C.
set -euo pipefail
cd "$(dirname "$0")"
[ -f files/untagged.mp3 ] || ./make-files.sh
exec python3 -m http.server 8765 --bind 127.0.0.1 --directory files
