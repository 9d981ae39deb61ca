# Stand-in helpers shared by the stand-ins for Alchemy's programs (see README): sourced by 'infer',
# 'learnstruct' and 'learnwts', which cannot be had here. Reads the '-name value' options and fails
# as the programs do, with a one-line message and exit value 1.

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

# Awk functions that 'learnstruct' and 'learnwts' share. declare(line) takes an .mln line without
# comments; where it declares a predicate, it keeps the name in declared[1..count] and its arity in
# arity[name], and returns 1. count_sample(atom) counts a ground atom of the samples: true ones in
# trues[name], '!' ones in falses[name]. learned_weight(t, f) is ln((t+1)/(f+1)).
LEARNING='
function declare(line,   name) {
	if (line ~ /[A-Za-z0-9_][ \t]+[A-Za-z0-9_]/) return 0
	gsub(/[ \t\r]/, "", line)
	if (line !~ /^[A-Za-z][A-Za-z0-9_]*(\([a-z][A-Za-z0-9_]*!?(,[a-z][A-Za-z0-9_]*!?)*\))?$/) return 0
	name = line; sub(/\(.*/, "", name)
	arity[name] = line ~ /\(/ ? gsub(/,/, ",", line) + 1 : 0
	declared[++count] = name
	return 1
}
function count_sample(atom,   negated) {
	gsub(/[ \t\r]/, "", atom)
	if (atom == "") return
	negated = substr(atom, 1, 1) == "!"
	sub(/^!/, "", atom); sub(/\(.*/, "", atom)
	if (negated) falses[atom]++; else trues[atom]++
}
function learned_weight(t, f) {
	return sprintf("%.6f", log((t + 1) / (f + 1)))
}'
