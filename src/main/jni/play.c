/* libdongyanmengsuper: play (state 17), computer players, hints, score and the hand's result. */
#include <string.h>
#include "engine.h"

#define JNIFN(name) JNICALL Java_com_lemon_play_supertractor_MainUI_##name

enum { PICK_LOW, PICK_HIGH, PICK_POINTS };

/* one part of a play: a single (len 0), a pair (len 1) or a tractor of len pairs; top = highest order */
typedef struct {
	int len, top, n;
	card_t c[MAX_HAND];
} part_t;

/* pairs in all, longest tractor (0 if none) and its top, highest pair, highest card */
typedef struct {
	int pairs, tractor, tractorTop, pairTop, top;
} shape_t;

static int s_turn = -1;		/* winner of the last complete trick, who leads next; -1: the dealer */
static card_t s_part[MAX_HAND];	/* the smallest beaten part of a failed throw */
static int s_partCount;
static int s_curScore;		/* GetCurScore */

void play_clear(void)
{
	memset(g_trickCount, 0, sizeof g_trickCount);
	memset(g_lastTrickCount, 0, sizeof g_lastTrickCount);
	g_trickLeader = -1;
	g_trickPlayed = 0;
	g_lastTrickLeader = -1;
	g_score = 0;
	g_hintCount = 0;
	s_turn = -1;
	s_partCount = 0;
	s_curScore = 0;
}

/* ---- shapes ---- */

/* by strength, the same cards side by side */
static int order_key(card_t c)
{
	return card_order(c) * 256 + c;
}

static int suit_cards(int p, int s, card_t *out)
{
	int i, n = 0;
	for (i = 0; i < g_count[p]; i++)
		if (eff_suit(g_hand[p][i]) == s)
			out[n++] = g_hand[p][i];
	return n;
}

static int pair_index(const card_t *pairs, int np, int order)
{
	int i;
	for (i = 0; i < np; i++)
		if (card_order(pairs[i]) == order)
			return i;
	return -1;
}

/* Splits cards of one effective suit into tractors and pairs (longest, then highest first),
   then singles (highest first). */
static int split(const card_t *cards, int n, part_t *out)
{
	card_t c[MAX_HAND], pairs[MAX_HAND], singles[MAX_HAND];
	int np = 0, ns = 0, k = 0, i, o;

	memcpy(c, cards, n);
	sort_by(c, n, order_key);
	for (i = 0; i < n; i++) {
		if (i + 1 < n && c[i] == c[i + 1])
			pairs[np++] = c[i++];
		else
			singles[ns++] = c[i];
	}
	while (np > 0) {
		int len = 0, top = 0;
		for (i = 0; i < np; i++) {
			int l = 1;
			o = card_order(pairs[i]);
			while (pair_index(pairs, np, o - l) >= 0)
				l++;
			if (l > len || (l == len && o > top)) {
				len = l;
				top = o;
			}
		}
		out[k].len = len;
		out[k].top = top;
		out[k].n = 0;
		for (o = top - len + 1; o <= top; o++) {
			i = pair_index(pairs, np, o);
			out[k].c[out[k].n++] = pairs[i];
			out[k].c[out[k].n++] = pairs[i];
			pairs[i] = pairs[--np];
		}
		k++;
	}
	for (i = ns - 1; i >= 0; i--, k++) {
		out[k].len = 0;
		out[k].top = card_order(singles[i]);
		out[k].n = 1;
		out[k].c[0] = singles[i];
	}
	return k;
}

static void shape_of(const card_t *c, int n, shape_t *s)
{
	part_t parts[MAX_HAND];
	int k = split(c, n, parts), i;

	memset(s, 0, sizeof *s);
	for (i = 0; i < k; i++) {
		if (parts[i].top > s->top)
			s->top = parts[i].top;
		if (parts[i].len == 0)
			continue;
		s->pairs += parts[i].len;
		if (parts[i].top > s->pairTop)
			s->pairTop = parts[i].top;
		if (parts[i].len >= 2 && parts[i].len > s->tractor) {
			s->tractor = parts[i].len;
			s->tractorTop = parts[i].top;
		}
	}
}

/* ---- tricks ---- */

/* Strength of a play against the lead (suit ls_suit, shape ls): -1 if it cannot win (mixed suits,
   another plain suit, or not the lead's kind); a trump play on a plain lead counts above the led suit. */
static int play_value(const card_t *f, int n, int ls_suit, const shape_t *ls)
{
	int s = eff_suit(f[0]), i, v;
	shape_t fs;

	for (i = 1; i < n; i++)
		if (eff_suit(f[i]) != s)
			return -1;
	if (s != ls_suit && s != TRUMP_SUIT)
		return -1;
	shape_of(f, n, &fs);
	if (fs.pairs < ls->pairs || fs.tractor < ls->tractor)
		return -1;
	v = ls->tractor ? fs.tractorTop : ls->pairs ? fs.pairTop : fs.top;
	return s != ls_suit ? v + 100 : v;
}

/* who wins the trick on the table after its first `played` plays; the first of equals wins */
static int trick_winner(int played)
{
	int L = g_trickLeader, n = g_trickCount[L], s = eff_suit(g_trick[L][0]);
	int best = L, bestV, k;
	shape_t ls;

	shape_of(g_trick[L], n, &ls);
	bestV = play_value(g_trick[L], n, s, &ls);
	for (k = 1; k < played; k++) {
		int p = (L + k) % 4, v = play_value(g_trick[p], n, s, &ls);
		if (v > bestV) {
			best = p;
			bestV = v;
		}
	}
	return best;
}

static int next_player(void)
{
	if (g_trickPlayed == 0)
		return s_turn < 0 ? g_dealer : s_turn;
	return (g_trickLeader + g_trickPlayed) % 4;
}

static void play_cards(int p, const card_t *c, int n)
{
	if (g_trickPlayed == 0)
		g_trickLeader = p;
	memmove(g_trick[p], c, n);
	g_trickCount[p] = n;
	g_trickPlayed++;
	remove_cards(p, g_trick[p], n);
}

static void move_trick(void)
{
	memcpy(g_lastTrick, g_trick, sizeof g_trick);
	memcpy(g_lastTrickCount, g_trickCount, sizeof g_trickCount);
	g_lastTrickLeader = g_trickLeader;
	memset(g_trickCount, 0, sizeof g_trickCount);
	g_trickLeader = -1;
	g_trickPlayed = 0;
}

/* levels and next dealer by the points of the side without the dealer; state 19 */
static void hand_over(void)
{
	int d = g_dealer, team, up;

	if (g_score >= 80) {
		team = (d + 1) % 2;
		up = (g_score - 80) / 40;
		g_dealer = (d + 1) % 4;
	} else {
		team = d % 2;
		up = g_score == 0 ? 3 : g_score < 40 ? 2 : 1;
		g_dealer = (d + 2) % 4;
	}
	g_level[team] += up;
	if (g_level[team] > 14)
		g_level[team] -= 13;
	if (up < 1)
		up = 1;
	s_curScore = team == 0 ? up : -up;
	g_state = ST_OVER;
}

/* Scores the complete trick (the bottom too after the last one); 1 if that ended the hand. */
static int finish_trick(void)
{
	int w = trick_winner(4), p, i, pts = 0;
	shape_t ls;

	for (p = 0; p < 4; p++)
		for (i = 0; i < g_trickCount[p]; i++)
			pts += card_points(g_trick[p][i]);
	if (w % 2 != g_dealer % 2)
		g_score += pts;
	s_turn = w;
	if (g_count[0] > 0)
		return 0;
	if (w % 2 != g_dealer % 2) {
		shape_of(g_trick[g_trickLeader], g_trickCount[g_trickLeader], &ls);
		for (pts = 0, i = 0; i < 8; i++)
			pts += card_points(g_bottom[i]);
		g_score += pts * (ls.pairs ? 4 : 2);
	}
	hand_over();
	return 1;
}

/* ---- rules for a play of player 0 ---- */

/* true if player q holds, in suit s, a part of the same kind above pt */
static int has_higher(int q, int s, const part_t *pt)
{
	card_t h[MAX_HAND];
	part_t parts[MAX_HAND];
	int k = split(h, suit_cards(q, s, h), parts), i;

	for (i = 0; i < k; i++)
		if (parts[i].top > pt->top && parts[i].len >= pt->len)
			return 1;
	return 0;
}

/* 0 for a good lead, -2 for more than one suit, 1 for a throw another player can beat
   (its smallest beaten part goes to s_part) */
static int check_lead(const card_t *c, int n)
{
	part_t parts[MAX_HAND];
	int s = eff_suit(c[0]), k, i, q, best = -1;

	for (i = 1; i < n; i++)
		if (eff_suit(c[i]) != s)
			return -2;
	k = split(c, n, parts);
	if (k == 1)
		return 0;
	for (i = 0; i < k; i++) {
		for (q = 1; q < 4 && !has_higher(q, s, &parts[i]); q++)
			;
		if (q < 4 && (best < 0 || parts[i].len < parts[best].len
				|| (parts[i].len == parts[best].len && parts[i].top < parts[best].top)))
			best = i;
	}
	if (best < 0)
		return 0;
	memcpy(s_part, parts[best].c, parts[best].n);
	s_partCount = parts[best].n;
	return 1;
}

/* 0 if player p may follow with c, else -5 (count), -3 (led suit held), -4 (pairs/tractor held) */
static int check_follow(int p, const card_t *c, int n)
{
	int L = g_trickLeader, ln = g_trickCount[L], s = eff_suit(g_trick[L][0]);
	card_t h[MAX_HAND], f[MAX_HAND];
	int nh = suit_cards(p, s, h), nf = 0, i;
	shape_t ls, hs, fs;

	if (n != ln)
		return -5;
	for (i = 0; i < n; i++)
		if (eff_suit(c[i]) == s)
			f[nf++] = c[i];
	if (nf < (nh < ln ? nh : ln))
		return -3;
	shape_of(g_trick[L], ln, &ls);
	shape_of(h, nh, &hs);
	shape_of(f, nf, &fs);
	if (fs.pairs < (ls.pairs < hs.pairs ? ls.pairs : hs.pairs)
			|| fs.tractor < (ls.tractor < hs.tractor ? ls.tractor : hs.tractor))
		return -4;
	return 0;
}

/* ---- computer players and hints ---- */

/* lower is picked first: PICK_LOW keeps trumps, points and high cards; PICK_POINTS gives points */
static int cost(card_t c, int mode)
{
	int o = card_order(c), pts = card_points(c), t = is_trump(c) * 40;

	if (mode == PICK_HIGH)
		return -o;
	if (mode == PICK_POINTS)
		return t + o - pts * 20;
	return t + o + pts;
}

static int take_cheapest(const card_t *h, int nh, char *used, int m, int mode, card_t *out)
{
	int k, i;

	for (k = 0; k < m; k++) {
		int b = -1;
		for (i = 0; i < nh; i++)
			if (!used[i] && (b < 0 || cost(h[i], mode) < cost(h[b], mode)))
				b = i;
		used[b] = 1;
		out[k] = h[b];
	}
	return m;
}

/* the cheapest unused card of h with an unused twin, of the given order (any if order < 0); -1 if none */
static int find_pair(const card_t *h, int nh, const char *used, int order, int mode)
{
	int i, j, b = -1;

	for (i = 0; i < nh; i++) {
		if (used[i] || (order >= 0 && card_order(h[i]) != order))
			continue;
		for (j = i + 1; j < nh && (used[j] || h[j] != h[i]); j++)
			;
		if (j < nh && (b < 0 || cost(h[i], mode) < cost(h[b], mode)))
			b = i;
	}
	return b;
}

static int take_pair(const card_t *h, char *used, int i, card_t *out)
{
	int j;

	for (j = i + 1; used[j] || h[j] != h[i]; j++)
		;
	used[i] = used[j] = 1;
	out[0] = out[1] = h[i];
	return 2;
}

/* A legal follow for p taken from suit s (the led suit, or trumps to ruff when p has none of it):
   the tractor and pairs the rules ask for, then cards by mode. */
static int build_follow(int p, int s, int mode, card_t *out)
{
	int L = g_trickLeader, n = g_trickCount[L], k = 0, nh, i, t, best = -1, needT, needP;
	card_t h[MAX_HAND];
	char used[MAX_HAND] = { 0 };
	shape_t ls, hs;

	nh = suit_cards(p, s, h);
	if (nh <= n) {
		memcpy(out, h, nh);
		k = nh;
		for (nh = 0, i = 0; i < g_count[p]; i++)
			if (eff_suit(g_hand[p][i]) != s)
				h[nh++] = g_hand[p][i];
		return k + take_cheapest(h, nh, used, n - k, mode == PICK_HIGH ? PICK_LOW : mode, out + k);
	}
	shape_of(g_trick[L], n, &ls);
	shape_of(h, nh, &hs);
	needT = ls.tractor < hs.tractor ? ls.tractor : hs.tractor;
	needP = ls.pairs < hs.pairs ? ls.pairs : hs.pairs;
	if (needT) {
		/* the lowest run of needT pairs, the highest to win */
		for (t = needT + 1; t <= 17; t++) {
			for (i = 0; i < needT && find_pair(h, nh, used, t - i, mode) >= 0; i++)
				;
			if (i == needT && (best < 0 || mode == PICK_HIGH))
				best = t;
		}
		for (i = 0; i < needT; i++)
			k += take_pair(h, used, find_pair(h, nh, used, best - i, mode), out + k);
		needP -= needT;
	}
	for (; needP > 0; needP--)
		k += take_pair(h, used, find_pair(h, nh, used, -1, mode), out + k);
	return k + take_cheapest(h, nh, used, n - k, mode, out + k);
}

/* true if p's play c would win the trick so far */
static int wins(int p, const card_t *c, int n)
{
	int w;

	memcpy(g_trick[p], c, n);
	g_trickCount[p] = n;
	w = trick_winner(g_trickPlayed + 1);
	g_trickCount[p] = 0;
	return w == p;
}

/* a tractor, a pair of the two highest ranks or the highest card of a plain suit; else the
   cheapest plain card; with only trumps left, their biggest part */
static int choose_lead(int p, card_t *out)
{
	card_t h[MAX_HAND];
	part_t parts[MAX_HAND], best;
	int s, k, i, bv = 0;

	for (s = 0; s < 4; s++) {
		k = split(h, suit_cards(p, s, h), parts);
		for (i = 0; i < k; i++) {
			int v = parts[i].len >= 2 ? 3 : parts[i].len == 1 && parts[i].top >= 12 ? 2
				: parts[i].top == 13 ? 1 : 0;
			if (v > bv) {
				bv = v;
				best = parts[i];
			}
		}
	}
	if (bv == 0) {
		k = suit_cards(p, TRUMP_SUIT, h);
		if (k == g_count[p]) {
			split(h, k, parts);
			best = parts[0];
		} else {
			best.n = 1;
			for (i = 0; i < g_count[p]; i++)
				if (i == 0 || cost(g_hand[p][i], PICK_LOW) < cost(best.c[0], PICK_LOW))
					best.c[0] = g_hand[p][i];
		}
	}
	memcpy(out, best.c, best.n);
	return best.n;
}

/* Leads, or follows: gives points when the partner wins and p plays last; else wins the trick
   as cheaply as it can (by the led suit, or by trumps when out of it); else plays low. */
static int choose_play(int p, card_t *out)
{
	int n, s, m;
	card_t h[MAX_HAND];

	if (g_trickPlayed == 0)
		return choose_lead(p, out);
	n = g_trickCount[g_trickLeader];
	s = eff_suit(g_trick[g_trickLeader][0]);
	if (trick_winner(g_trickPlayed) % 2 == p % 2)
		return build_follow(p, s, g_trickPlayed == 3 ? PICK_POINTS : PICK_LOW, out);
	for (m = 0; m < 4; m++) {
		if (m == 2 && (s == TRUMP_SUIT || suit_cards(p, s, h) > 0))
			break;
		build_follow(p, m < 2 ? s : TRUMP_SUIT, m % 2 ? PICK_HIGH : PICK_LOW, out);
		if (wins(p, out, n))
			return n;
	}
	return build_follow(p, s, PICK_LOW, out);
}

/* ---- JNI ---- */

JNIEXPORT jint JNIFN(PeopleCanChu)(JNIEnv *env, jobject obj, jint index)
{
	s_partCount = 0;
	if (g_selCount == 0)
		return -1;
	return g_trickPlayed == 0 ? check_lead(g_sel, g_selCount) : check_follow(0, g_sel, g_selCount);
}

JNIEXPORT jboolean JNIFN(ChuPai2)(JNIEnv *env, jobject obj, jint index)
{
	if (s_partCount) {
		play_cards(0, s_part, s_partCount);
		s_partCount = 0;
	} else {
		play_cards(0, g_sel, g_selCount);
	}
	return g_trickPlayed == 4 && finish_trick();
}

JNIEXPORT jboolean JNIFN(ChuPai)(JNIEnv *env, jobject obj)
{
	card_t c[MAX_HAND];
	int p;

	if (g_trickPlayed == 4)
		move_trick();
	while ((p = next_player()) != 0) {
		play_cards(p, c, choose_play(p, c));
		if (g_trickPlayed == 4) {
			if (finish_trick())
				return JNI_TRUE;
			move_trick();
		}
	}
	return JNI_FALSE;
}

JNIEXPORT jint JNIFN(GetChuPaiIndex)(JNIEnv *env, jobject obj)
{
	return g_trickPlayed;
}

JNIEXPORT jint JNIFN(GetFirstChuPockerSize)(JNIEnv *env, jobject obj)
{
	return g_trickLeader < 0 ? 0 : g_trickCount[g_trickLeader];
}

JNIEXPORT jint JNIFN(GetChuCards)(JNIEnv *env, jobject obj, jint p, jbyteArray buf)
{
	(*env)->SetByteArrayRegion(env, buf, 0, g_trickCount[p], (const jbyte *)g_trick[p]);
	return g_trickCount[p];
}

/* a complete trick keeps the winner finish_trick found (in state 19 the trump rank is the next hand's) */
JNIEXPORT jint JNIFN(GetCurBitPeopleIndex)(JNIEnv *env, jobject obj)
{
	return g_trickPlayed == 4 ? s_turn : g_trickPlayed ? trick_winner(g_trickPlayed) : -1;
}

JNIEXPORT jint JNIFN(GetBakFirstChuPockerSize)(JNIEnv *env, jobject obj)
{
	return g_lastTrickLeader < 0 ? 0 : g_lastTrickCount[g_lastTrickLeader];
}

JNIEXPORT jint JNIFN(GetBakChuCards)(JNIEnv *env, jobject obj, jint p, jbyteArray buf)
{
	(*env)->SetByteArrayRegion(env, buf, 0, g_lastTrickCount[p], (const jbyte *)g_lastTrick[p]);
	return g_lastTrickCount[p];
}

JNIEXPORT jboolean JNIFN(GetTiShi)(JNIEnv *env, jobject obj, jint index)
{
	card_t c[MAX_HAND], h[MAX_HAND];
	char used[MAX_HAND] = { 0 };
	int n, i, j;

	g_hintCount = 0;
	if (g_count[0] == 0)
		return JNI_FALSE;
	n = choose_play(0, c);
	sorted_hand0(h, NULL);
	for (i = 0; i < n; i++) {
		for (j = 0; used[j] || h[j] != c[i]; j++)
			;
		used[j] = 1;
		g_hint[g_hintCount++] = j;
	}
	return JNI_TRUE;
}

JNIEXPORT jint JNIFN(GetTiShiIndex)(JNIEnv *env, jobject obj, jintArray idx)
{
	(*env)->SetIntArrayRegion(env, idx, 0, g_hintCount, (const jint *)g_hint);
	return g_hintCount;
}

JNIEXPORT jint JNIFN(GetScore)(JNIEnv *env, jobject obj)
{
	return g_score;
}

JNIEXPORT jint JNIFN(GetCurScore)(JNIEnv *env, jobject obj)
{
	return s_curScore;
}
