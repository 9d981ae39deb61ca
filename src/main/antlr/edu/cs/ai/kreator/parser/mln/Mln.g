/*
 * Grammar of Alchemy's .mln files. The parser builds the trees that MlnWalker walks, so the
 * rules keep the walker's order: the token types follow the tokens block, then the first use of
 * each token, and MlnParser.tokenNames must equal MlnWalker.tokenNames.
 */
grammar Mln;

options {
	output = AST;
}

tokens {
	TYPE_DECL; CONSTANT_SEQ; INTEGER_INTERVAL; PREDICATE_DECL; ARG_TYPE_SEQ; ARG_TYPE;
	MUTALLY_EXCLUSIVE_EXHAUSTIVE; MLN_FORMULA; QUANT_FORMULA; FORMULA; WEIGHT; HARD; QUANTIFICATION;
	QUANT_VARIABLE; IMPLICATION; DISJUNCTION; CONJUNCTION; NEGATION; PARENTHESIZED; ATOM_EXPANSION;
	ATOM; PREDICATE; ARITY; RANGE_VALUE; ARGUMENTS; VARIABLE; SEP_WEIGHT_FOR_GROUNDING; CONSTANT;
	QUERY; QUERY_ATOMS; EVIDENCE_EXPRESSIONS; ATOM_EXPRESSION; EQUALS_PREDICATE;
	GREATER_THAN_PREDICATE; LESS_THAN_PREDICATE; GREATER_THAN_EQUALS_PREDICATE;
	LESS_THAN_EQUALS_PREDICATE;
}

@header {
package edu.cs.ai.kreator.parser.mln;
}

@lexer::header {
package edu.cs.ai.kreator.parser.mln;
}

// A bare atom, with no weight, operator or '.', is a predicate declaration. Each item is told by
// its own tokens (k = 1 and predicates), never by the items after it.
mlnInput
	:	( options { k = 1; }
		: (typeDeclaration) => typeDeclaration
		| (atom formulaEnd) => mlnFormula
		| (predicateDeclaration) => predicateDeclaration
		| mlnFormula
		)+ EOF!
	;

typeDeclaration
	:	identifierL '=' '{' ( constantSequence | integerInterval ) '}'
		-> ^(TYPE_DECL identifierL constantSequence? integerInterval?)
	;

constantSequence
	:	constant ( ',' constant )* -> ^(CONSTANT_SEQ constant+)
	;

integerInterval
	:	start=POS_INTEGER ',' '...' ',' end=POS_INTEGER -> ^(INTEGER_INTERVAL $start $end)
	;

predicateDeclaration
	:	identifier ( ('(') => '(' argTypeSequence ')' )? -> ^(PREDICATE_DECL identifier argTypeSequence?)
	;

argTypeSequence
	:	argType ( ',' argType )* -> ^(ARG_TYPE_SEQ argType+)
	;

argType
	:	identifierL -> ^(ARG_TYPE identifierL)
	|	identifierL '!' -> ^(ARG_TYPE identifierL MUTALLY_EXCLUSIVE_EXHAUSTIVE)
	;

mlnFormula
	:	doubleValue quantifiedFormula -> ^(MLN_FORMULA quantifiedFormula ^(WEIGHT doubleValue))
	|	quantifiedFormula '.'? -> ^(MLN_FORMULA quantifiedFormula '.'?)
	;

quantifiedFormula
	:	quantification* formula -> ^(QUANT_FORMULA quantification* formula)
	;

quantification
	:	quantifier quantVariable ( ',' quantVariable )* -> ^(QUANTIFICATION quantifier quantVariable+)
	;

formula
	:	implication ( '<=>' implication )* -> ^(FORMULA implication+)
	;

implication
	:	disjunction ( '=>' disjunction )* -> ^(IMPLICATION disjunction+)
	;

disjunction
	:	conjunction ( 'v' conjunction )* -> ^(DISJUNCTION conjunction+)
	;

conjunction
	:	negation ( '^' negation )* -> ^(CONJUNCTION negation+)
	;

negation
	:	'!' parenthesizedFormula -> ^(NEGATION parenthesizedFormula)
	|	parenthesizedFormula
	;

parenthesizedFormula
	:	'(' quantifiedFormula ')' -> ^(PARENTHESIZED quantifiedFormula)
	|	atom
	;

atom
	:	'*' predicate ( ('(') => arguments )? -> ^(ATOM_EXPANSION predicate arguments?)
	|	predicate ( ('(') => arguments )? -> ^(ATOM predicate arguments?)
	|	left=term '=' right=term -> ^(ATOM EQUALS_PREDICATE ^(ARGUMENTS $left $right))
	|	left=term '>' right=term -> ^(ATOM GREATER_THAN_PREDICATE ^(ARGUMENTS $left $right))
	|	left=term '<' right=term -> ^(ATOM LESS_THAN_PREDICATE ^(ARGUMENTS $left $right))
	|	left=term '>=' right=term -> ^(ATOM GREATER_THAN_EQUALS_PREDICATE ^(ARGUMENTS $left $right))
	|	left=term '<=' right=term -> ^(ATOM LESS_THAN_EQUALS_PREDICATE ^(ARGUMENTS $left $right))
	;

predicate
	:	identifier -> ^(PREDICATE identifier)
	;

arguments
	:	'(' term ( ',' term )* ')' -> ^(ARGUMENTS term+)
	;

term
	:	variable
	|	constant
	;

quantVariable
	:	identifierL -> ^(QUANT_VARIABLE identifierL)
	;

variable
	:	identifierL -> ^(VARIABLE identifierL)
	|	'+' identifierL -> ^(VARIABLE identifierL SEP_WEIGHT_FOR_GROUNDING)
	;

constant
	:	identifierU -> ^(CONSTANT identifierU)
	|	quotedString -> ^(CONSTANT quotedString)
	|	POS_INTEGER -> ^(CONSTANT POS_INTEGER)
	;

identifier
	:	IDENTIFIER_L
	|	IDENTIFIER_U
	;

identifierL
	:	IDENTIFIER_L
	;

identifierU
	:	IDENTIFIER_U
	;

quotedString
	:	QUOTED_STRING
	;

quantifier
	:	FORALL_QUANTOR
	|	EXIST_QUANTOR
	;

doubleValue
	:	POS_INTEGER
	|	PURE_DOUBLE
	|	NEG_INTEGER
	;

// What may follow the first atom of a formula without weight.
formulaEnd
	:	'<=>' | '=>' | 'v' | '^' | '.'
	;

fragment Alphanum
	:	'a'..'z' | 'A'..'Z' | '0'..'9'
	;

fragment IdentifierBody
	:	( Alphanum | '_' )*
	;

fragment LetterUppercase
	:	'A'..'Z'
	;

fragment LetterLowercase
	:	'a'..'z'
	;

fragment Digit
	:	'0'..'9'
	;

NEWLINE
	:	'\r'? '\n' { $channel = HIDDEN; }
	;

WHITESPACE
	:	( ' ' | '\t' )+ { $channel = HIDDEN; }
	;

LINE_COMMENT
	:	'//' ~( '\n' | '\r' )* { $channel = HIDDEN; }
	;

BLOCK_COMMENT
	:	'/*' ( options { greedy = false; } : . )* '*/' { $channel = HIDDEN; }
	;

POS_INTEGER
	:	Digit+
	;

PURE_DOUBLE
	:	( '-' | '+' )? Digit+ '.' Digit+
	;

NEG_INTEGER
	:	'-' Digit+
	;

FORALL_QUANTOR
	:	'FORALL'
	;

EXIST_QUANTOR
	:	'EXIST'
	;

IDENTIFIER_L
	:	LetterLowercase IdentifierBody
	;

IDENTIFIER_U
	:	LetterUppercase IdentifierBody
	;

QUOTED_STRING
	:	'"' ~( '"' | '\n' | '\r' )* '"'
	;
