/* libdongyanmengsuper: cards, dealing, bidding, bottom, states. */
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "engine.h"

#define JNIFN(name) JNICALL Java_com_lemon_play_supertractor_MainUI_##name

int g_state = ST_WAIT;
int g_level[2] = { 2, 2 };
int g_dealer = -1;
card_t g_hand[4][MAX_HAND];
int g_count[4];
card_t g_bottom[8];
int g_bidPlayer = -1;
int g_bidHua;
int g_bidDouble;
card_t g_bidCard;
int g_waiting;

card_t g_trick[4][MAX_HAND];
int g_trickCount[4];
int g_trickLeader = -1;
int g_trickPlayed;
card_t g_lastTrick[4][MAX_HAND];
int g_lastTrickCount[4];
int g_lastTrickLeader = -1;

int g_score;
card_t g_sel[MAX_HAND];
int g_selCount;
int g_hint[MAX_HAND];
int g_hintCount;

static card_t s_deck[108];
static int s_dealt;		/* cards of s_deck dealt so far */
static int s_canPaint[4];	/* SetCanPaint: kept, not used */

/* ---- card helpers ---- */

int card_suit(card_t c)
{
	return c >= SMALL_JOKER ? 4 : c >> 4;
}

int card_rank(card_t c)
{
	if (c == BIG_JOKER)
		return 16;
	if (c == SMALL_JOKER)
		return 15;
	return c & 15;
}

int trump_rank(void)
{
	return g_level[g_dealer < 0 ? 0 : g_dealer % 2];
}

int trump_suit(void)
{
	return (g_bidPlayer >= 0 && g_bidHua < 4) ? g_bidHua : -1;
}

int is_trump(card_t c)
{
	return card_suit(c) == 4 || card_rank(c) == trump_rank() || card_suit(c) == trump_suit();
}

int eff_suit(card_t c)
{
	return is_trump(c) ? TRUMP_SUIT : card_suit(c);
}

int card_order(card_t c)
{
	int r = card_rank(c), tr = trump_rank(), ts = trump_suit();

	if (r >= 15)
		return r + 1;
	if (r == tr)
		return (ts < 0 || card_suit(c) == ts) ? 15 : 14;
	return r > tr ? r - 1 : r;
}

int sort_key(card_t c)
{
	return eff_suit(c) * 100 + card_order(c) * 5 + card_suit(c);
}

int card_points(card_t c)
{
	int r = card_rank(c);
	return r == 5 ? 5 : (r == 10 || r == 13) ? 10 : 0;
}

void sort_by(card_t *c, int n, int (*key)(card_t))
{
	int i, j;

	for (i = 1; i < n; i++) {
		card_t x = c[i];
		for (j = i; j > 0 && key(c[j - 1]) > key(x); j--)
			c[j] = c[j - 1];
		c[j] = x;
	}
}

int sorted_hand0(card_t *out, int *lens)
{
	int n = g_count[0], i;

	memcpy(out, g_hand[0], n);
	sort_by(out, n, sort_key);
	if (lens) {
		memset(lens, 0, 5 * sizeof(int));
		for (i = 0; i < n; i++)
			lens[eff_suit(out[i])]++;
	}
	return n;
}

void remove_cards(int p, const card_t *cards, int n)
{
	int i, j;

	for (i = 0; i < n; i++) {
		for (j = 0; j < g_count[p] && g_hand[p][j] != cards[i]; j++)
			;
		if (j == g_count[p])
			continue;
		memmove(&g_hand[p][j], &g_hand[p][j + 1], g_count[p] - j - 1);
		g_count[p]--;
	}
}

/* ---- bidding ---- */

static int count_of(int p, card_t c)
{
	int i, n = 0;
	for (i = 0; i < g_count[p]; i++)
		n += g_hand[p][i] == c;
	return n;
}

static card_t bid_card(int hua)
{
	return hua == 5 ? BIG_JOKER : hua == 4 ? SMALL_JOKER : (card_t)(hua << 4 | trump_rank());
}

/* single 1 < pair 2 < small-joker pair 3 < big-joker pair 4; 0 no bid */
static int bid_strength(int hua, int dbl)
{
	return hua >= 4 ? hua - 1 : dbl ? 2 : 1;
}

/* strength of the best bid p can make for hua, 0 if none */
static int can_bid(int p, int hua)
{
	int n = count_of(p, bid_card(hua));
	if (hua >= 4)
		return n >= 2 ? bid_strength(hua, 1) : 0;
	return n == 0 ? 0 : bid_strength(hua, n >= 2);
}

static int standing_strength(void)
{
	return g_bidPlayer < 0 ? 0 : bid_strength(g_bidHua, g_bidDouble);
}

static void make_bid(int p, int hua)
{
	g_bidPlayer = p;
	g_bidHua = hua;
	g_bidDouble = hua >= 4 || count_of(p, bid_card(hua)) >= 2;
	g_bidCard = bid_card(hua);
}

/* A computer player bids on a suit where it holds the trump rank and many cards;
   it does not outbid its partner. */
static void computer_bid(int p)
{
	int held = g_count[p], best = -1, bestLen = 0, s, i;

	if (held < 8 || (g_bidPlayer >= 0 && g_bidPlayer != p && g_bidPlayer % 2 == p % 2))
		return;
	for (s = 0; s < 4; s++) {
		int st = can_bid(p, s), len = 0;
		if (st <= standing_strength())
			continue;
		for (i = 0; i < held; i++)
			len += card_suit(g_hand[p][i]) == s;
		if (len * 4 < held + (st == 2 ? 4 : 8))
			continue;
		if (best < 0 || len > bestLen) {
			best = s;
			bestLen = len;
		}
	}
	if (best >= 0)
		make_bid(p, best);
}

/* ---- JNI: states ---- */

JNIEXPORT void JNIFN(InitData)(JNIEnv *env, jobject obj)
{
	static int seeded;
	int i = 0, pack, s, r;

	if (!seeded) {
		srand((unsigned)time(NULL));
		seeded = 1;
	}
	for (pack = 0; pack < 2; pack++) {
		for (s = 0; s < 4; s++)
			for (r = 2; r <= 14; r++)
				s_deck[i++] = (card_t)(s << 4 | r);
		s_deck[i++] = SMALL_JOKER;
		s_deck[i++] = BIG_JOKER;
	}
	s_dealt = 0;
}

JNIEXPORT void JNIFN(Clear)(JNIEnv *env, jobject obj)
{
	memset(g_hand, 0, sizeof g_hand);
	memset(g_count, 0, sizeof g_count);
	memset(g_bottom, 0, sizeof g_bottom);
	g_bidPlayer = -1;
	g_bidHua = 0;
	g_bidDouble = 0;
	g_bidCard = 0;
	g_waiting = 0;
	g_selCount = 0;
	s_dealt = 0;
	play_clear();
}

JNIEXPORT void JNIFN(RandCard)(JNIEnv *env, jobject obj)
{
	int i;
	for (i = 107; i > 0; i--) {
		int j = rand() % (i + 1);
		card_t t = s_deck[i];
		s_deck[i] = s_deck[j];
		s_deck[j] = t;
	}
}

/* Deals card s_dealt; the 100th card also lays the last 8 in the bottom. */
static void deal_one(void)
{
	int p = (s_dealt + (g_dealer < 0 ? 0 : g_dealer)) % 4;

	g_hand[p][g_count[p]++] = s_deck[s_dealt++];
	if (p != 0)
		computer_bid(p);
	if (s_dealt == 100) {
		memcpy(g_bottom, &s_deck[100], 8);
		s_dealt = 108;
	}
}

JNIEXPORT jboolean JNIFN(PutFirstOneCard)(JNIEnv *env, jobject obj)
{
	g_state = ST_DEAL;
	s_dealt = 0;
	deal_one();
	return JNI_TRUE;
}

JNIEXPORT jboolean JNIFN(PutOneCard)(JNIEnv *env, jobject obj)
{
	if (s_dealt >= 100)
		return JNI_FALSE;
	deal_one();
	return JNI_TRUE;
}

JNIEXPORT jint JNIFN(GetState)(JNIEnv *env, jobject obj)
{
	return g_state;
}

JNIEXPORT void JNIFN(SetState)(JNIEnv *env, jobject obj, jint s)
{
	g_state = s;
}

JNIEXPORT jboolean JNIFN(IsBegined)(JNIEnv *env, jobject obj)
{
	return g_state != ST_WAIT;
}

JNIEXPORT void JNIFN(SetIsWaiting)(JNIEnv *env, jobject obj, jboolean b)
{
	g_waiting = b != 0;
}

JNIEXPORT jboolean JNIFN(IsWaiting)(JNIEnv *env, jobject obj)
{
	return g_waiting;
}

JNIEXPORT void JNIFN(SetCanPaint)(JNIEnv *env, jobject obj, jint x1, jint y1, jint x2, jint y2)
{
	s_canPaint[0] = x1;
	s_canPaint[1] = y1;
	s_canPaint[2] = x2;
	s_canPaint[3] = y2;
}

JNIEXPORT void JNIFN(SetUpNum)(JNIEnv *env, jobject obj, jint n0, jint n1, jint dealer)
{
	g_level[0] = n0;
	g_level[1] = n1;
	g_dealer = dealer;
}

JNIEXPORT jint JNIFN(GetUpNum0)(JNIEnv *env, jobject obj)
{
	return g_level[0];
}

JNIEXPORT jint JNIFN(GetUpNum1)(JNIEnv *env, jobject obj)
{
	return g_level[1];
}

JNIEXPORT jint JNIFN(GetZhuangIndex)(JNIEnv *env, jobject obj)
{
	return g_dealer;
}

/* ---- JNI: bidding ---- */

JNIEXPORT jboolean JNIFN(IsPeople0CanLight)(JNIEnv *env, jobject obj, jint nHua)
{
	return nHua >= 0 && nHua <= 5 && can_bid(0, nHua) > standing_strength();
}

JNIEXPORT jboolean JNIFN(UserLight)(JNIEnv *env, jobject obj, jint nHua)
{
	if (nHua < 0 || nHua > 5 || can_bid(0, nHua) <= standing_strength())
		return JNI_FALSE;
	make_bid(0, nHua);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNIFN(HasLighted)(JNIEnv *env, jobject obj)
{
	return g_bidPlayer >= 0;
}

JNIEXPORT jint JNIFN(GetLightPeopleIndex)(JNIEnv *env, jobject obj)
{
	return g_bidPlayer;
}

JNIEXPORT jint JNIFN(GetLightHuaIndex)(JNIEnv *env, jobject obj)
{
	return g_bidHua;
}

JNIEXPORT jboolean JNIFN(IsLightDouble)(JNIEnv *env, jobject obj)
{
	return g_bidDouble;
}

JNIEXPORT jbyte JNIFN(GetCurLightZhuCard)(JNIEnv *env, jobject obj)
{
	return (jbyte)g_bidCard;
}

/* ---- JNI: bottom ---- */

JNIEXPORT void JNIFN(DaDi)(JNIEnv *env, jobject obj)
{
	if (g_dealer < 0)
		g_dealer = g_bidPlayer;
	memcpy(&g_hand[g_dealer][g_count[g_dealer]], g_bottom, 8);
	g_count[g_dealer] += 8;
	g_state = g_dealer == 0 ? ST_PEOPLEKOU : ST_KOU;
}

/* how much the computer dealer wants to keep a card */
static int keep_value(card_t c)
{
	return (is_trump(c) ? 200 : 0) + (card_points(c) ? 50 : 0)
		+ (count_of(g_dealer, c) >= 2 ? 20 : 0) + card_order(c);
}

JNIEXPORT void JNIFN(Kou)(JNIEnv *env, jobject obj)
{
	int p = g_dealer;
	card_t h[MAX_HAND];

	memcpy(h, g_hand[p], g_count[p]);
	sort_by(h, g_count[p], keep_value);
	memcpy(g_bottom, h, 8);
	remove_cards(p, g_bottom, 8);
	g_state = ST_PLAY;
}

JNIEXPORT void JNIFN(PeopleKou)(JNIEnv *env, jobject obj)
{
	memcpy(g_bottom, g_sel, 8);
	remove_cards(0, g_bottom, 8);
	g_state = ST_PLAY;
}

JNIEXPORT void JNIFN(SetSelPokers)(JNIEnv *env, jobject obj, jbyteArray sels, jint count)
{
	if (count > MAX_HAND)
		count = MAX_HAND;
	g_selCount = count;
	(*env)->GetByteArrayRegion(env, sels, 0, count, (jbyte *)g_sel);
}

JNIEXPORT void JNIFN(GetDiCards)(JNIEnv *env, jobject obj, jbyteArray buf)
{
	(*env)->SetByteArrayRegion(env, buf, 0, 8, (const jbyte *)g_bottom);
}

/* ---- JNI: hand of player 0, images ---- */

JNIEXPORT jint JNIFN(GetCardCount)(JNIEnv *env, jobject obj, jint p)
{
	return p >= 0 && p < 4 ? g_count[p] : 0;
}

JNIEXPORT void JNIFN(GetCards)(JNIEnv *env, jobject obj, jbyteArray cards, jintArray lens)
{
	card_t out[64] = { 0 };
	int l[5];
	int len = (*env)->GetArrayLength(env, cards);

	sorted_hand0(out, l);
	(*env)->SetByteArrayRegion(env, cards, 0, len < 64 ? len : 64, (const jbyte *)out);
	(*env)->SetIntArrayRegion(env, lens, 0, 5, (const jint *)l);
}

JNIEXPORT jint JNIFN(GetImgIndex)(JNIEnv *env, jobject obj, jbyte num)
{
	card_t c = (card_t)num;

	if (c == SMALL_JOKER)
		return 52;
	if (c == BIG_JOKER)
		return 53;
	if (card_suit(c) > 3 || card_rank(c) < 2 || card_rank(c) > 14)
		return -1;
	return (card_rank(c) - 2) * 4 + card_suit(c);
}

JNIEXPORT void JNIFN(GetPaiBytes)(JNIEnv *env, jobject obj, jbyteArray bytes, jint len)
{
	/* the assets are plain images: nothing to do */
}
