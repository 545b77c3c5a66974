/*
 * Stand-in of the Selvirel speech engine (libselvirel.so) behind com.selvirel.kernel.SelvirelKernel.
 * The real engine can't be had; this plain one measures the audio it is given (frame loudness,
 * voicing and pitch), splits the speech among the sentence's words and compares the learner's
 * words with the teacher's.
 *
 * Model file (res/raw/model, copied to the SD card as model.dat): plain text, one "name value" a
 * line, '#' starts a comment. Every name of the am_names table below must be there, and "key" must
 * be the key the caller passes to SelvirelLoadAM.
 *
 * Lesson file (.les): plain UTF-8 text, one sentence a line: "<ps>|<sentence>", where <ps> is the
 * sentence's phonetic text exactly as the lesson xat's <ps> element holds it (spaces may differ)
 * and <sentence> its words separated by spaces. Empty lines and lines starting with '#' are
 * skipped. A ps that no line holds is split into words itself.
 *
 * Recognition line (SelvirelRecSpeaker; ExciseActivity builds the teacher's the same way from
 * word timings, with voiced -0.1 meaning "no measures"):
 *   wav=<seconds>s,sp=<speech start>s/<speech end>s,db=<loudness>,ln=<words>
 *   <word>[<st>,<et>,<voiced>,<db>]  f0<p1,p2,p3,p4,p5>  Am{a1,a2,a3,a4,a5}     (one line a word)
 * st/et in seconds (or m:ss.sss), voiced the share of voiced frames, db the mean loudness
 * (20*log10 of the mean frame RMS), f0 the pitch in Hz over five fifths of the word (0 unvoiced),
 * Am the loudness over five fifths of the word (0..100 of the loudest frame).
 *
 * Score text (SelvirelGetDetails), the form ExciseActivity.parseScoreResult reads:
 *   <total> WB=+0.812 FY=+0.700 JZ=+0.655 ZY=+0.540 YD=+0.910
 *   <word> WB=+0.734                                                  (one line a teacher word)
 * total 0..100; WB word score (content), FY pronunciation, JZ rhythm, ZY tone, YD volume, 0..1.
 * Failures come back as "error: <reason>".
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PTS 5

typedef struct {
    char key[64];
    double v[17];
    int loaded;
} Model;

enum { RATE, FRAME, SILENCE, FLOOR, F0MIN, F0MAX, VOICING, DBNORM, VNORM, RHYTHM, TONE, RANGE,
       W_CONTENT, W_PRON, W_RHYTHM, W_TONE, W_VOLUME };
static const char *am_names[] = { "rate", "frame", "silence", "floor", "f0min", "f0max", "voicing",
       "dbnorm", "vnorm", "rhythm", "tone", "range", "w_content", "w_pron", "w_rhythm", "w_tone",
       "w_volume" };

typedef struct {
    Model am;
    char *les;
} Engine;

typedef struct {
    char text[96];
    double st, et, voiced, db;
    double f0[PTS], am[PTS];
} Word;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Engine *engine(JNIEnv *env, jobject self)
{
    jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "handle", "J");
    Engine *e = (Engine *) (intptr_t) (*env)->GetLongField(env, self, fid);
    if (e == NULL) {
        e = calloc(1, sizeof(Engine));
        (*env)->SetLongField(env, self, fid, (jlong) (intptr_t) e);
    }
    return e;
}

static char *utf(JNIEnv *env, jstring s)
{
    const char *c;
    char *copy;
    if (s == NULL) return strdup("");
    c = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static char *read_file(const char *path, long *size)
{
    FILE *f = fopen(path, "rb");
    char *buf;
    long n;
    if (f == NULL) return NULL;
    fseek(f, 0, SEEK_END);
    n = ftell(f);
    fseek(f, 0, SEEK_SET);
    buf = malloc(n + 1);
    n = (long) fread(buf, 1, n, f);
    fclose(f);
    buf[n] = 0;
    *size = n;
    return buf;
}

static double clamp01(double v)
{
    if (!(v > 0)) return 0.0;
    return v > 1 ? 1.0 : v;
}

/* Collapses runs of white space to one space and trims both ends, in place. */
static char *squeeze(char *s)
{
    char *r = s, *w = s;
    while (*r) {
        if (*r == ' ' || *r == '\t' || *r == '\r' || *r == '\n') {
            while (*r == ' ' || *r == '\t' || *r == '\r' || *r == '\n') r++;
            if (w != s && *r) *w++ = ' ';
        } else {
            *w++ = *r++;
        }
    }
    *w = 0;
    return s;
}

JNIEXPORT jstring JNICALL Java_com_selvirel_kernel_SelvirelKernel_SelvirelLoadAM(JNIEnv *env,
        jobject self, jstring jpath, jstring jkey)
{
    char *path = utf(env, jpath), *key = utf(env, jkey), *text, *line, *save = NULL;
    const char *result = "ok";
    long size;
    int found = 0, i;
    Model m;
    memset(&m, 0, sizeof m);
    text = read_file(path, &size);
    if (text == NULL) {
        result = "error: cannot read model";
    } else {
        for (line = strtok_r(text, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
            char name[64], value[64];
            if (strchr(line, '#')) *strchr(line, '#') = 0;
            if (sscanf(line, "%63s %63s", name, value) != 2) continue;
            if (strcmp(name, "key") == 0) {
                strcpy(m.key, value);
                continue;
            }
            for (i = 0; i < (int) (sizeof am_names / sizeof *am_names); i++) {
                if (strcmp(name, am_names[i]) == 0) {
                    m.v[i] = atof(value);
                    found |= 1 << i;
                }
            }
        }
        free(text);
        if (found != (1 << (sizeof am_names / sizeof *am_names)) - 1) {
            result = "error: incomplete model";
        } else if (strcmp(m.key, key) != 0) {
            result = "error: wrong key";
        } else {
            m.loaded = 1;
            pthread_mutex_lock(&lock);
            engine(env, self)->am = m;
            pthread_mutex_unlock(&lock);
        }
    }
    free(path);
    free(key);
    return (*env)->NewStringUTF(env, result);
}

/* The lesson file carries no key, so key is not read. */
JNIEXPORT jstring JNICALL Java_com_selvirel_kernel_SelvirelKernel_SelvirelLoadLM(JNIEnv *env,
        jobject self, jstring jpath, jstring jkey)
{
    char *path = utf(env, jpath), *text, msg[64], *p;
    long size;
    int count = 0;
    text = read_file(path, &size);
    free(path);
    if (text == NULL) return (*env)->NewStringUTF(env, "error: cannot read lesson");
    for (p = text; *p; p++) {
        if (*p == '|') count++;
    }
    pthread_mutex_lock(&lock);
    free(engine(env, self)->les);
    engine(env, self)->les = text;
    pthread_mutex_unlock(&lock);
    snprintf(msg, sizeof msg, "ok: %d sentences", count);
    return (*env)->NewStringUTF(env, msg);
}

JNIEXPORT jstring JNICALL Java_com_selvirel_kernel_SelvirelKernel_SelvirelFreeAM(JNIEnv *env,
        jobject self)
{
    pthread_mutex_lock(&lock);
    engine(env, self)->am.loaded = 0;
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, "ok");
}

JNIEXPORT jstring JNICALL Java_com_selvirel_kernel_SelvirelKernel_SelvirelFreeLM(JNIEnv *env,
        jobject self)
{
    pthread_mutex_lock(&lock);
    free(engine(env, self)->les);
    engine(env, self)->les = NULL;
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, "ok");
}

JNIEXPORT jbyteArray JNICALL Java_com_selvirel_kernel_SelvirelKernel_SelvirelReadWAV(JNIEnv *env,
        jobject self, jstring jpath)
{
    char *path = utf(env, jpath), *data;
    long size;
    jbyteArray out;
    data = read_file(path, &size);
    free(path);
    if (data == NULL) return NULL;
    out = (*env)->NewByteArray(env, (jsize) size);
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) size, (const jbyte *) data);
    free(data);
    return out;
}

/*
 * Fills words with the words of the sentence whose phonetic text is ps: the sentence text of the
 * matching lesson line, or else ps itself split at spaces and slashes. Returns the count.
 */
static int sentence_words(const char *les, char *ps, Word *words, int max)
{
    char *text = NULL, *copy = NULL, *line, *save = NULL, *w;
    int n = 0;
    squeeze(ps);
    if (les != NULL) {
        copy = strdup(les);
        for (line = strtok_r(copy, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
            char *bar = strchr(line, '|');
            if (line[0] == '#' || bar == NULL) continue;
            *bar = 0;
            if (strcmp(squeeze(line), ps) == 0) {
                text = bar + 1;
                break;
            }
        }
    }
    if (text == NULL) text = ps;
    for (w = strtok_r(text, " \t\r/", &save); w && n < max; w = strtok_r(NULL, " \t\r/", &save)) {
        memset(&words[n], 0, sizeof(Word));
        snprintf(words[n].text, sizeof words[n].text, "%s", w);
        n++;
    }
    free(copy);
    return n;
}

/* Normalised autocorrelation pitch of x[0..len), in Hz, or 0 when the frame is not voiced. */
static double pitch(const short *x, int len, const Model *m)
{
    int lag, lo = (int) (m->v[RATE] / m->v[F0MAX]), hi = (int) (m->v[RATE] / m->v[F0MIN]), best = 0;
    double bestr = m->v[VOICING];
    for (lag = lo; lag <= hi && lag < len / 2; lag++) {
        double xy = 0, xx = 0, yy = 0, r;
        int i;
        for (i = 0; i + lag < len; i++) {
            xy += (double) x[i] * x[i + lag];
            xx += (double) x[i] * x[i];
            yy += (double) x[i + lag] * x[i + lag];
        }
        r = xx > 0 && yy > 0 ? xy / sqrt(xx * yy) : 0;
        if (r > bestr) {
            bestr = r;
            best = lag;
        }
    }
    return best ? m->v[RATE] / best : 0;
}

static double db_of(double rms)
{
    return rms >= 1 ? 20 * log10(rms) : 0;
}

JNIEXPORT jstring JNICALL Java_com_selvirel_kernel_SelvirelKernel_SelvirelRecSpeaker(JNIEnv *env,
        jobject self, jbyteArray jpcm, jstring jps)
{
    char *ps = utf(env, jps), *out = NULL, *p;
    const char *error = NULL;
    Model m;
    Word words[64];
    int nw = 0, n, frame, nf, f, first = -1, last = -1, nspeech = 0, letters = 0, k, i;
    short *x;
    double *rms = NULL, *f0 = NULL, peak = 0, thr, total_rms = 0;
    int *speech_at = NULL;

    n = (*env)->GetArrayLength(env, jpcm) / 2;
    x = malloc(sizeof(short) * (n + 1));
    (*env)->GetByteArrayRegion(env, jpcm, 0, n * 2, (jbyte *) x);
    pthread_mutex_lock(&lock);
    {
        Engine *e = engine(env, self);
        m = e->am;
        if (m.loaded) nw = sentence_words(e->les, ps, words, 64);
    }
    pthread_mutex_unlock(&lock);
    frame = (int) m.v[FRAME];
    nf = frame > 0 ? n / frame : 0;
    if (!m.loaded) {
        error = "error: model not loaded";
    } else if (nw == 0) {
        error = "error: no text";
    } else if (nf < 3) {
        error = "error: too short";
    }
    if (error == NULL) {
        rms = calloc(nf, sizeof(double));
        f0 = calloc(nf, sizeof(double));
        speech_at = calloc(nf, sizeof(int));
        for (f = 0; f < nf; f++) {
            double s = 0;
            for (i = 0; i < frame; i++) s += (double) x[f * frame + i] * x[f * frame + i];
            rms[f] = sqrt(s / frame);
            if (rms[f] > peak) peak = rms[f];
        }
        thr = m.v[SILENCE] * peak > m.v[FLOOR] ? m.v[SILENCE] * peak : m.v[FLOOR];
        for (f = 0; f < nf; f++) {
            if (rms[f] > thr) {
                if (first < 0) first = f;
                last = f;
                speech_at[nspeech++] = f;
                total_rms += rms[f];
                f0[f] = pitch(x + f * frame, (f * frame + 2 * frame <= n) ? 2 * frame : frame, &m);
            }
        }
        if (nspeech == 0) error = "error: no speech";
    }
    if (error == NULL) {
        size_t cap = 256 + nw * 256;
        int done = 0;
        out = malloc(cap);
        p = out + sprintf(out, "wav=%.3fs,sp=%.3fs/%.3fs,db=%d,ln=%d\n", n / m.v[RATE],
                first * frame / m.v[RATE], (last + 1) * frame / m.v[RATE],
                (int) lround(db_of(total_rms / nspeech)), nw);
        for (k = 0; k < nw; k++) letters += (int) strlen(words[k].text);
        /* Each word takes a share of the speech frames in proportion to its length. */
        for (k = 0; k < nw; k++) {
            Word *w = &words[k];
            int a, b, len, voiced = 0;
            double sum = 0;
            a = (int) ((long) nspeech * done / letters);
            done += (int) strlen(w->text);
            b = (int) ((long) nspeech * done / letters);
            if (b <= a) {
                int at = speech_at[a < nspeech ? a : nspeech - 1];
                w->st = w->et = at * frame / m.v[RATE];
            } else {
                a = speech_at[a];
                b = speech_at[b - 1] + 1;
                len = b - a;
                w->st = a * frame / m.v[RATE];
                w->et = b * frame / m.v[RATE];
                for (f = a; f < b; f++) {
                    sum += rms[f];
                    if (f0[f] > 0) voiced++;
                }
                w->voiced = (double) voiced / len;
                w->db = db_of(sum / len);
                for (i = 0; i < PTS; i++) {
                    int pa = a + len * i / PTS, pb = a + len * (i + 1) / PTS, cnt = 0;
                    double ps_sum = 0, am_sum = 0;
                    if (pb <= pa) pb = pa + 1;
                    for (f = pa; f < pb; f++) {
                        am_sum += rms[f];
                        if (f0[f] > 0) {
                            ps_sum += f0[f];
                            cnt++;
                        }
                    }
                    w->f0[i] = cnt ? ps_sum / cnt : 0;
                    w->am[i] = 100 * am_sum / (pb - pa) / peak;
                }
            }
            p += sprintf(p, "%s[%.3f,%.3f,%.2f,%d]  f0<%d,%d,%d,%d,%d>  Am{%d,%d,%d,%d,%d}\n",
                    w->text, w->st, w->et, w->voiced, (int) lround(w->db),
                    (int) lround(w->f0[0]), (int) lround(w->f0[1]), (int) lround(w->f0[2]),
                    (int) lround(w->f0[3]), (int) lround(w->f0[4]),
                    (int) lround(w->am[0]), (int) lround(w->am[1]), (int) lround(w->am[2]),
                    (int) lround(w->am[3]), (int) lround(w->am[4]));
        }
    }
    free(x);
    free(rms);
    free(f0);
    free(speech_at);
    free(ps);
    {
        jstring result = (*env)->NewStringUTF(env, error ? error : out);
        free(out);
        return result;
    }
}

/* Seconds from "s.sss" or "m:ss.sss". */
static double seconds(const char *s)
{
    const char *colon = strchr(s, ':');
    return colon ? atof(s) * 60 + atof(colon + 1) : atof(s);
}

/* Reads the word lines of a recognition line (the header line has no '['). Returns the count. */
static int parse_words(char *line, Word *words, int max)
{
    char *save = NULL, *l;
    int n = 0;
    for (l = strtok_r(line, "\n", &save); l && n < max; l = strtok_r(NULL, "\n", &save)) {
        char *open = strchr(l, '['), *q, st[32], et[32];
        Word *w = &words[n];
        if (open == NULL) continue;
        memset(w, 0, sizeof(Word));
        *open = 0;
        snprintf(w->text, sizeof w->text, "%s", squeeze(l));
        if (sscanf(open + 1, "%31[^,],%31[^,],%lf,%lf", st, et, &w->voiced, &w->db) != 4) continue;
        w->st = seconds(st);
        w->et = seconds(et);
        if ((q = strstr(open + 1, "f0<")) != NULL)
            sscanf(q + 3, "%lf,%lf,%lf,%lf,%lf", &w->f0[0], &w->f0[1], &w->f0[2], &w->f0[3], &w->f0[4]);
        if ((q = strstr(open + 1, "Am{")) != NULL)
            sscanf(q + 3, "%lf,%lf,%lf,%lf,%lf", &w->am[0], &w->am[1], &w->am[2], &w->am[3], &w->am[4]);
        n++;
    }
    return n;
}

/* Mean log2 pitch over the voiced points of all words, or 0 when none is voiced. */
static double mean_log_pitch(const Word *w, int n)
{
    double s = 0;
    int c = 0, i, k;
    for (i = 0; i < n; i++)
        for (k = 0; k < PTS; k++)
            if (w[i].f0[k] > 0) {
                s += log2(w[i].f0[k]);
                c++;
            }
    return c ? s / c : 0;
}

JNIEXPORT jstring JNICALL Java_com_selvirel_kernel_SelvirelKernel_SelvirelGetDetails(JNIEnv *env,
        jobject self, jstring jstandard, jstring jstudent)
{
    char *standard = utf(env, jstandard), *student = utf(env, jstudent), *out = NULL, *p;
    const char *error = NULL;
    Word t[64], s[64];
    Model m;
    int nt, ns, i, k;
    pthread_mutex_lock(&lock);
    m = engine(env, self)->am;
    pthread_mutex_unlock(&lock);
    if (strncmp(standard, "error:", 6) == 0) error = "error: no teacher line";
    else if (strncmp(student, "error:", 6) == 0) error = "error: no learner line";
    else if (!m.loaded) error = "error: model not loaded";
    nt = parse_words(standard, t, 64);
    ns = parse_words(student, s, 64);
    if (error == NULL && (nt == 0 || ns == 0)) error = "error: no words";
    if (error == NULL) {
        double tspan = t[nt - 1].et - t[0].st, sspan = s[ns - 1].et - s[0].st;
        double tlog = mean_log_pitch(t, nt), slog = mean_log_pitch(s, ns), lo = 1e9, hi = -1e9;
        double wb = 0, fy = 0, jz = 0, zy = 0, tdb = 0, sdb = 0, rate, yd, total, range, word[64];
        int feat = t[0].voiced >= 0;
        if (tspan <= 0) tspan = 1e-3;
        if (sspan <= 0) sspan = 1e-3;
        rate = tspan < sspan ? tspan / sspan : sspan / tspan;
        for (i = 0; i < ns; i++)
            for (k = 0; k < PTS; k++)
                if (s[i].f0[k] > 0) {
                    double st = 12 * log2(s[i].f0[k]);
                    if (st < lo) lo = st;
                    if (st > hi) hi = st;
                }
        range = hi > lo ? hi - lo : 0;
        for (i = 0; i < nt; i++) {
            Word *a = &t[i], *b = &s[(long) i * ns / nt];
            double ts = (a->st - t[0].st) / tspan, te = (a->et - t[0].st) / tspan;
            double ss = (b->st - s[0].st) / sspan, se = (b->et - s[0].st) / sspan;
            double timing = clamp01(1 - m.v[RHYTHM] * (fabs(ts - ss) + fabs(te - se)) / 2);
            double dur = te - ts > se - ss ? (se - ss) / (te - ts) : (te - ts) / (se - ss);
            double voice, amp = 0, tone;
            if (!(dur > 0)) dur = te - ts == se - ss ? 1 : 0;
            if (feat) {
                double d = 0;
                int pairs = 0, tv = 0, sv = 0;
                voice = 1 - fabs(a->voiced - b->voiced);
                for (k = 0; k < PTS; k++) {
                    amp += fabs(a->am[k] - b->am[k]);
                    tv += a->f0[k] > 0;
                    sv += b->f0[k] > 0;
                    if (a->f0[k] > 0 && b->f0[k] > 0) {
                        d += fabs(12 * (log2(a->f0[k]) - tlog) - 12 * (log2(b->f0[k]) - slog));
                        pairs++;
                    }
                }
                amp = clamp01(1 - amp / PTS / 100);
                tone = pairs ? exp(-d / pairs / m.v[TONE]) : (tv == 0 && sv == 0 ? 1 : 0.5);
                tdb += a->db;
            } else {
                voice = clamp01(b->voiced / m.v[VNORM]);
                for (k = 0; k < PTS; k++) amp += b->am[k] >= 10 ? 1.0 / PTS : 0;
                tone = clamp01(range / m.v[RANGE]);
                tdb += m.v[DBNORM];
            }
            sdb += b->db;
            word[i] = clamp01((timing + dur + voice + amp + tone) / 5);
            wb += word[i];
            fy += (voice + amp) / 2;
            jz += (timing + dur) / 2;
            zy += tone;
        }
        wb = clamp01(wb / nt);
        fy = clamp01(fy / nt);
        jz = clamp01(0.7 * jz / nt + 0.3 * rate);
        zy = clamp01(zy / nt);
        yd = clamp01(1 - fabs(tdb - sdb) / nt / 20);
        total = (m.v[W_CONTENT] * wb + m.v[W_PRON] * fy + m.v[W_RHYTHM] * jz + m.v[W_TONE] * zy
                + m.v[W_VOLUME] * yd) / (m.v[W_CONTENT] + m.v[W_PRON] + m.v[W_RHYTHM]
                + m.v[W_TONE] + m.v[W_VOLUME]);
        out = malloc(128 + nt * 128);
        p = out + sprintf(out, "%d WB=%+.3f FY=%+.3f JZ=%+.3f ZY=%+.3f YD=%+.3f\n",
                (int) lround(100 * clamp01(total)), wb, fy, jz, zy, yd);
        for (i = 0; i < nt; i++) p += sprintf(p, "%s WB=%+.3f\n", t[i].text, word[i]);
    }
    free(standard);
    free(student);
    {
        jstring result = (*env)->NewStringUTF(env, error ? error : out);
        free(out);
        return result;
    }
}
