# Stand-in helpers shared by the stand-ins for Alchemy's programs (see README): sourced by 'infer'
# and 'learnstruct', which cannot be had here. Reads the '-name value' options and fails as the
# programs do, with a one-line message and exit value 1.

# fail MESSAGE: prints the message and ends with exit value 1
fail() {
	echo "$PROGRAM: $*"
	exit 1
}

# read_options ARGS...: sets OPTION_<name> for each '-name value'; an empty argument fails
read_options() {
	while [ $# -gt 0 ]; do
		[ -n "$1" ] || fail "empty argument"
		[ $# -ge 2 ] && [ -n "$2" ] || fail "option '$1' without value"
		case "$1" in
			-[a-zA-Z]*) printf -v "OPTION_${1#-}" '%s' "$2" 2>/dev/null || true ;;
			*) fail "unexpected argument '$1'" ;;
		esac
		shift 2
	done
}

# option NAME VARIABLE: sets VARIABLE to the value of option -NAME, which must be given
option() {
	local given="OPTION_$1"
	[ -n "${!given-}" ] || fail "missing option -$1"
	printf -v "$2" '%s' "${!given}"
}

# required_file NAME VARIABLE: as option, for a file that must be readable
required_file() {
	option "$1" "$2"
	[ -r "${!2}" ] || fail "cannot read the file '${!2}' of option -$1"
}

# An awk function that takes comments out of an .mln line, '/* */' comments across lines too.
STRIP_COMMENTS='
function strip(line,   out, block, rest) {
	out = ""
	while (line != "") {
		if (in_comment) {
			block = index(line, "*/")
			if (!block) return out
			line = substr(line, block + 2); in_comment = 0
		} else {
			block = index(line, "/*"); rest = index(line, "//")
			if (rest && (!block || rest < block)) return out substr(line, 1, rest - 1)
			if (!block) return out line
			out = out substr(line, 1, block - 1); line = substr(line, block + 2); in_comment = 1
		}
	}
	return out
}'
