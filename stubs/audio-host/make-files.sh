#!/usr/bin/env bash
# Stand-in data for the audio web host: makes files/ with short test-tone MP3s, one per chapter
# (001.mp3 to 114.mp3, the players' track files) and three more with an ID3v2 tag (title, artist,
# album, year, genre, and a comment saying what the file is), and one untagged.
# They are made, not recordings. Needs Debian's lame (installed here when missing) and python3.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v lame >/dev/null; then
    apt-get update
    apt-get install -y lame
fi
mkdir -p files
tone() { # seconds, frequency: 16-bit mono PCM at 8 kHz on stdout
    python3 -c 'import math, struct, sys
s, f = float(sys.argv[1]), float(sys.argv[2])
sys.stdout.buffer.write(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * f * i / 8000))) for i in range(int(8000 * s))))' "$1" "$2"
}
mp3() { # out file, seconds, frequency, then lame's tag options
    local out=$1 seconds=$2 frequency=$3
    shift 3
    # lame warns that libsndfile may ignore -r; it reads the raw input all the same
    tone "$seconds" "$frequency" | lame --quiet -r -s 8 --bitwidth 16 --signed --little-endian -m m -b 32 "$@" \
        - "files/$out" 2>/dev/null
}
for n in 1 2 3; do
    mp3 "track$n.mp3" 2 $((330 + 110 * n)) --id3v2-only --id3v2-latin1 --tt "Stand-in track $n" --ta "Stand-in reciter" \
        --tl "Stand-in album" --ty 2020 --tg Speech --tc "Test tone made by stubs/audio-host/make-files.sh"
done
tone 1 550 > files/tone.raw
for n in $(seq 1 114); do
    lame --quiet -r -s 8 --bitwidth 16 --signed --little-endian -m m -b 32 --id3v2-only --id3v2-latin1 \
        --tt "Chapter $n" --ta "Stand-in reciter" --tl "Stand-in recitation" --ty 2020 --tg Speech \
        --tc "Test tone made by stubs/audio-host/make-files.sh" files/tone.raw "files/$(printf %03d "$n").mp3" 2>/dev/null
done
rm files/tone.raw
# made last: serve.sh takes it as the sign that all files are there
mp3 untagged.mp3 1 440
