/* Shared data of libdongyanmengsuper: core.c (deal, bid, bottom) and play.c (play, score). */
#ifndef ENGINE_H
#define ENGINE_H

#include <jni.h>

/* A card is one byte: (suit << 4) | rank, suit 0 spade, 1 heart, 2 club, 3 diamond,
   rank 2..14 (14 = A). Jokers: SMALL_JOKER, BIG_JOKER. 0 = no card.
   The two packs' identical cards have the same value. */
#define SMALL_JOKER 0x4F
#define BIG_JOKER 0x5F
#define TRUMP_SUIT 4	/* effective suit of all trumps */
#define MAX_HAND 33	/* 25 + the 8 bottom cards */

typedef unsigned char card_t;

/* States (as in MainUI) */
#define ST_WAIT 10
#define ST_DEAL 11
#define ST_LASTBID 12
#define ST_SHOWDI 13
#define ST_KOU 15
#define ST_PEOPLEKOU 16
#define ST_PLAY 17
#define ST_OVER 19

extern int g_state;
extern int g_level[2];		/* levels 2..14 of team 0 (players 0, 2) and team 1 (1, 3) */
extern int g_dealer;		/* -1: none yet */
extern card_t g_hand[4][MAX_HAND];	/* unordered */
extern int g_count[4];
extern card_t g_bottom[8];
extern int g_bidPlayer;	/* -1: no bid */
extern int g_bidHua;		/* 0..3 suit, 4 small-joker pair, 5 big-joker pair */
extern int g_bidDouble;	/* the bid was a pair */
extern card_t g_bidCard;
extern int g_waiting;		/* IsWaiting */

/* Trick on the table and the previous one */
extern card_t g_trick[4][MAX_HAND];
extern int g_trickCount[4];
extern int g_trickLeader;	/* -1: table empty */
extern int g_trickPlayed;	/* players that have played in it */
extern card_t g_lastTrick[4][MAX_HAND];
extern int g_lastTrickCount[4];
extern int g_lastTrickLeader;

extern int g_score;		/* points of the side without the dealer */
extern card_t g_sel[MAX_HAND];	/* SetSelPokers */
extern int g_selCount;
extern int g_hint[MAX_HAND];	/* hint positions in GetCards order */
extern int g_hintCount;

int card_suit(card_t c);	/* 0..3, 4 for jokers */
int card_rank(card_t c);	/* 2..14, 15 small joker, 16 big joker */
int trump_rank(void);		/* level of the dealer's team (team 0 with no dealer) */
int trump_suit(void);		/* bid suit 0..3, -1 for none (no bid or joker bid) */
int is_trump(card_t c);
int eff_suit(card_t c);	/* suit, or TRUMP_SUIT for trumps */
/* Strength within its effective suit; consecutive values are consecutive for tractors.
   Plain cards 2..13 (trump rank left out), trump rank of other suits 14,
   trump rank of the trump suit 15 (all 15 when no trump suit), small joker 16, big joker 17. */
int card_order(card_t c);
int sort_key(card_t c);	/* display order: by effective suit, then ascending strength */
int card_points(card_t c);	/* 5, 10, K = 10 */
void sort_by(card_t *c, int n, int (*key)(card_t));	/* ascending key, stable */
/* player 0's hand in GetCards order; returns count, lens[0..4] group sizes (lens may be NULL) */
int sorted_hand0(card_t *out, int *lens);
void remove_cards(int p, const card_t *cards, int n);	/* takes the cards out of p's hand */

/* play.c */
void play_clear(void);	/* empties the tricks, score and hints */

#endif
