/*
 * Stands in for the W3C libwww library behind com.ellelia.libwww.libwww and Request: each request
 * is handed on to libcurl. A request keeps its method, its added header fields and, once loaded,
 * the response's header fields, length and modification time. Cookies the servers set are kept by
 * libcurl's cookie engine and handed out through getNextCookie. Print messages (failures) and
 * trace messages (libcurl's verbose output) go to the MessageStrategy objects set by setPrint and
 * setTrace, through libwww.doPost.
 */
#include <jni.h>
#include <curl/curl.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdio.h>
#include <unistd.h>

#define M_GET 1
#define M_HEAD 2
#define M_POST 4
#define M_PUT 8
#define M_PATCH 16
#define M_DELETE 32
#define M_TRACE 64
#define M_OPTIONS 128
#define M_LINK 256
#define M_UNLINK 512

typedef struct {
	char *data;
	size_t len;
} buffer;

typedef struct {
	int method;
	long format;
	struct curl_slist *fields;  /* request header fields added */
	buffer headers;             /* response header lines */
	long length;
	long lastModified;
} request;

typedef struct {
	JNIEnv *env;
	FILE *file;
	buffer *body;
} sink;

static const char *clientTypes[] = { "client", "html-client", "client-nocache",
	"html-client-nocache", "blocking-client", "robot", "blocking-robot", NULL };

static int lastCode = -1;
static char *userAgent = NULL;
static jobject printStrategy = NULL;
static jobject traceStrategy = NULL;
static CURLSH *share = NULL;
static struct curl_slist *cookies = NULL;  /* cookies not yet handed out */
static struct curl_slist *nextCookie = NULL;

static void post(JNIEnv *env, jobject strategy, const char *text, size_t len)
{
	jclass cls;
	jmethodID mid;
	char *copy;
	jstring s;

	if (strategy == NULL) return;
	cls = (*env)->FindClass(env, "com/ellelia/libwww/libwww");
	mid = (*env)->GetStaticMethodID(env, cls, "doPost",
			"(Lcom/ellelia/util/MessageStrategy;Ljava/lang/String;)V");
	copy = malloc(len + 1);
	memcpy(copy, text, len);
	copy[len] = 0;
	s = (*env)->NewStringUTF(env, copy);
	free(copy);
	(*env)->CallStaticVoidMethod(env, cls, mid, strategy, s);
	(*env)->DeleteLocalRef(env, s);
}

static void append(buffer *b, const char *p, size_t n)
{
	b->data = realloc(b->data, b->len + n + 1);
	memcpy(b->data + b->len, p, n);
	b->len += n;
	b->data[b->len] = 0;
}

static size_t onBody(char *p, size_t size, size_t n, void *user)
{
	sink *s = (sink *) user;
	if (s->file != NULL) return fwrite(p, size, n, s->file) * size;
	if (s->body != NULL) append(s->body, p, size * n);
	return size * n;
}

static size_t onHeader(char *p, size_t size, size_t n, void *user)
{
	request *r = (request *) user;
	/* A new status line (a redirect, a 100 Continue) starts the fields over. */
	if (size * n > 5 && strncmp(p, "HTTP/", 5) == 0) r->headers.len = 0;
	append(&r->headers, p, size * n);
	return size * n;
}

static int onTrace(CURL *h, curl_infotype type, char *p, size_t n, void *user)
{
	sink *s = (sink *) user;
	if (type == CURLINFO_TEXT || type == CURLINFO_HEADER_IN || type == CURLINFO_HEADER_OUT)
		post(s->env, traceStrategy, p, n);
	return 0;
}

/* Issues the request; the body goes to the sink. Returns the libcurl result. */
static CURLcode perform(JNIEnv *env, request *r, const char *url, sink *s)
{
	CURL *h = curl_easy_init();
	CURLcode rc;
	long code = -1;
	curl_off_t len = -1;
	long filetime = -1;
	struct curl_slist *c;

	s->env = env;
	r->headers.len = 0;
	curl_easy_setopt(h, CURLOPT_URL, url);
	curl_easy_setopt(h, CURLOPT_FOLLOWLOCATION, 1L);
	curl_easy_setopt(h, CURLOPT_FILETIME, 1L);
	curl_easy_setopt(h, CURLOPT_SHARE, share);
	curl_easy_setopt(h, CURLOPT_COOKIEFILE, "");
	if (userAgent != NULL) curl_easy_setopt(h, CURLOPT_USERAGENT, userAgent);
	if (r->fields != NULL) curl_easy_setopt(h, CURLOPT_HTTPHEADER, r->fields);
	curl_easy_setopt(h, CURLOPT_WRITEFUNCTION, onBody);
	curl_easy_setopt(h, CURLOPT_WRITEDATA, s);
	curl_easy_setopt(h, CURLOPT_HEADERFUNCTION, onHeader);
	curl_easy_setopt(h, CURLOPT_HEADERDATA, r);
	if (traceStrategy != NULL) {
		curl_easy_setopt(h, CURLOPT_VERBOSE, 1L);
		curl_easy_setopt(h, CURLOPT_DEBUGFUNCTION, onTrace);
		curl_easy_setopt(h, CURLOPT_DEBUGDATA, s);
	}
	switch (r->method) {
	case M_HEAD: curl_easy_setopt(h, CURLOPT_NOBODY, 1L); break;
	case M_POST: curl_easy_setopt(h, CURLOPT_POSTFIELDS, ""); break;
	case M_PUT: curl_easy_setopt(h, CURLOPT_CUSTOMREQUEST, "PUT"); break;
	case M_PATCH: curl_easy_setopt(h, CURLOPT_CUSTOMREQUEST, "PATCH"); break;
	case M_DELETE: curl_easy_setopt(h, CURLOPT_CUSTOMREQUEST, "DELETE"); break;
	case M_TRACE: curl_easy_setopt(h, CURLOPT_CUSTOMREQUEST, "TRACE"); break;
	case M_OPTIONS: curl_easy_setopt(h, CURLOPT_CUSTOMREQUEST, "OPTIONS"); break;
	case M_LINK: curl_easy_setopt(h, CURLOPT_CUSTOMREQUEST, "LINK"); break;
	case M_UNLINK: curl_easy_setopt(h, CURLOPT_CUSTOMREQUEST, "UNLINK"); break;
	default: break;
	}
	rc = curl_easy_perform(h);
	curl_easy_getinfo(h, CURLINFO_RESPONSE_CODE, &code);
	curl_easy_getinfo(h, CURLINFO_CONTENT_LENGTH_DOWNLOAD_T, &len);
	curl_easy_getinfo(h, CURLINFO_FILETIME, &filetime);
	lastCode = rc == CURLE_OK ? (int) code : -1;
	r->length = (long) len;
	r->lastModified = filetime >= 0 ? filetime * 1000L : -1;
	if (rc != CURLE_OK) {
		const char *msg = curl_easy_strerror(rc);
		post(env, printStrategy, msg, strlen(msg));
	}
	/* The cookies known now are the ones handed out next. */
	curl_slist_free_all(cookies);
	cookies = NULL;
	curl_easy_getinfo(h, CURLINFO_COOKIELIST, &c);
	cookies = c;
	nextCookie = cookies;
	curl_easy_cleanup(h);
	return rc;
}

static int succeeded(CURLcode rc)
{
	return rc == CURLE_OK && lastCode < 400;
}

static const char *chars(JNIEnv *env, jstring s)
{
	return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* ---- libwww ---- */

JNIEXPORT jboolean JNICALL Java_com_ellelia_libwww_libwww_doInit(JNIEnv *env, jclass cls,
		jstring appname, jstring appversion, jstring clientType)
{
	const char *type = chars(env, clientType);
	const char *name, *version;
	int i, known = 0;

	for (i = 0; type != NULL && clientTypes[i] != NULL; i++)
		if (strcmp(type, clientTypes[i]) == 0) known = 1;
	release(env, clientType, type);
	if (!known) return JNI_FALSE;

	curl_global_init(CURL_GLOBAL_ALL);
	if (share == NULL) {
		share = curl_share_init();
		curl_share_setopt(share, CURLSHOPT_SHARE, CURL_LOCK_DATA_COOKIE);
	}
	name = chars(env, appname);
	version = chars(env, appversion);
	free(userAgent);
	userAgent = malloc(strlen(name ? name : "") + strlen(version ? version : "") + 2);
	sprintf(userAgent, "%s/%s", name ? name : "", version ? version : "");
	release(env, appname, name);
	release(env, appversion, version);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_ellelia_libwww_libwww_doClose(JNIEnv *env, jclass cls)
{
	curl_slist_free_all(cookies);
	cookies = nextCookie = NULL;
	if (share != NULL) curl_share_cleanup(share);
	share = NULL;
	curl_global_cleanup();
}

JNIEXPORT jboolean JNICALL Java_com_ellelia_libwww_libwww_hasMoreCookies(JNIEnv *env, jclass cls)
{
	return nextCookie != NULL ? JNI_TRUE : JNI_FALSE;
}

/* A cookie line of libcurl: domain, subdomains, path, secure, expiry, name, value (tabs). */
JNIEXPORT jobject JNICALL Java_com_ellelia_libwww_libwww_getNextCookie(JNIEnv *env, jclass cls)
{
	char *line, *f[7], *p;
	int i;
	char host[256];
	jmethodID mid;
	jobject cookie;

	if (nextCookie == NULL) return NULL;
	line = strdup(nextCookie->data);
	nextCookie = nextCookie->next;
	p = line;
	if (strncmp(p, "#HttpOnly_", 10) == 0) p += 10;
	for (i = 0; i < 7; i++) {
		f[i] = p;
		p = p != NULL ? strchr(p, '\t') : NULL;
		if (p != NULL) *p++ = 0;
	}
	if (gethostname(host, sizeof host) != 0) strcpy(host, "localhost");
	mid = (*env)->GetStaticMethodID(env, cls, "createCookie",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZJ)Lcom/ellelia/net/Cookie;");
	cookie = (*env)->CallStaticObjectMethod(env, cls, mid,
			(*env)->NewStringUTF(env, f[5] ? f[5] : ""),
			(*env)->NewStringUTF(env, f[6] ? f[6] : ""),
			(*env)->NewStringUTF(env, host),
			(*env)->NewStringUTF(env, f[0] ? f[0] : ""),
			JNI_TRUE, (jlong) (f[4] ? atol(f[4]) : 0) * 1000L);
	free(line);
	return cookie;
}

JNIEXPORT void JNICALL Java_com_ellelia_libwww_libwww_setPrint(JNIEnv *env, jclass cls, jobject s)
{
	if (printStrategy != NULL) (*env)->DeleteGlobalRef(env, printStrategy);
	printStrategy = s != NULL ? (*env)->NewGlobalRef(env, s) : NULL;
}

JNIEXPORT void JNICALL Java_com_ellelia_libwww_libwww_setTrace(JNIEnv *env, jclass cls, jobject s)
{
	if (traceStrategy != NULL) (*env)->DeleteGlobalRef(env, traceStrategy);
	traceStrategy = s != NULL ? (*env)->NewGlobalRef(env, s) : NULL;
}

/* ---- Request ---- */

JNIEXPORT jlong JNICALL Java_com_ellelia_libwww_Request_HTRequest_1new(JNIEnv *env, jclass cls)
{
	request *r = calloc(1, sizeof(request));
	r->method = M_GET;
	r->length = -1;
	r->lastModified = -1;
	return (jlong) (long) r;
}

JNIEXPORT void JNICALL Java_com_ellelia_libwww_Request_HTRequest_1delete(JNIEnv *env, jclass cls, jlong p)
{
	request *r = (request *) (long) p;
	curl_slist_free_all(r->fields);
	free(r->headers.data);
	free(r);
}

JNIEXPORT void JNICALL Java_com_ellelia_libwww_Request_HTRequest_1setMethod(JNIEnv *env, jclass cls,
		jlong p, jint method)
{
	((request *) (long) p)->method = method;
}

/* The body is handed over as it comes, whatever the format asked. */
JNIEXPORT void JNICALL Java_com_ellelia_libwww_Request_HTRequest_1setOutputFormat(JNIEnv *env,
		jclass cls, jlong p, jlong format)
{
	((request *) (long) p)->format = format;
}

JNIEXPORT jlong JNICALL Java_com_ellelia_libwww_Request_getFormat(JNIEnv *env, jclass cls, jstring key)
{
	const char *k = chars(env, key);
	jlong f = strcmp(k, "raw") == 0 ? 1 : strcmp(k, "html") == 0 ? 2 : strcmp(k, "source") == 0 ? 3 : 0;
	release(env, key, k);
	return f;
}

JNIEXPORT jint JNICALL Java_com_ellelia_libwww_Request_getLastCode(JNIEnv *env, jclass cls)
{
	return lastCode;
}

JNIEXPORT void JNICALL Java_com_ellelia_libwww_Request_setUserAgent(JNIEnv *env, jclass cls, jstring rule)
{
	const char *s = chars(env, rule);
	free(userAgent);
	userAgent = strdup(s);
	release(env, rule, s);
}

JNIEXPORT void JNICALL Java_com_ellelia_libwww_Request_addRequestHeader(JNIEnv *env, jclass cls,
		jlong p, jstring field, jstring value)
{
	request *r = (request *) (long) p;
	const char *f = chars(env, field), *v = chars(env, value);
	char *line = malloc(strlen(f) + strlen(v) + 3);
	sprintf(line, "%s: %s", f, v);
	r->fields = curl_slist_append(r->fields, line);
	free(line);
	release(env, field, f);
	release(env, value, v);
}

JNIEXPORT jboolean JNICALL Java_com_ellelia_libwww_Request_HTLoadAbsolute(JNIEnv *env, jclass cls,
		jstring url, jlong p)
{
	sink s = { NULL, NULL, NULL };
	const char *u = chars(env, url);
	CURLcode rc = perform(env, (request *) (long) p, u, &s);
	release(env, url, u);
	return succeeded(rc) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ellelia_libwww_Request_HTDeleteAbsolute(JNIEnv *env, jclass cls,
		jstring url, jlong p)
{
	request *r = (request *) (long) p;
	int method = r->method;
	jboolean ok;
	r->method = M_DELETE;
	ok = Java_com_ellelia_libwww_Request_HTLoadAbsolute(env, cls, url, p);
	r->method = method;
	return ok;
}

JNIEXPORT jbyteArray JNICALL Java_com_ellelia_libwww_Request_HTLoadToChunk(JNIEnv *env, jclass cls,
		jstring url, jlong p)
{
	buffer body = { NULL, 0 };
	sink s = { NULL, NULL, &body };
	const char *u = chars(env, url);
	CURLcode rc = perform(env, (request *) (long) p, u, &s);
	jbyteArray a = NULL;
	release(env, url, u);
	if (succeeded(rc)) {
		a = (*env)->NewByteArray(env, (jsize) body.len);
		if (body.len > 0) (*env)->SetByteArrayRegion(env, a, 0, (jsize) body.len, (jbyte *) body.data);
	}
	free(body.data);
	return a;
}

JNIEXPORT jboolean JNICALL Java_com_ellelia_libwww_Request_HTLoadToFile(JNIEnv *env, jclass cls,
		jstring url, jlong p, jstring filename)
{
	const char *u = chars(env, url), *fn = chars(env, filename);
	FILE *f = fopen(fn, "wb");
	sink s = { NULL, f, NULL };
	CURLcode rc = CURLE_WRITE_ERROR;
	if (f != NULL) {
		rc = perform(env, (request *) (long) p, u, &s);
		fclose(f);
	}
	release(env, url, u);
	release(env, filename, fn);
	return succeeded(rc) ? JNI_TRUE : JNI_FALSE;
}

/* The value of a response header field, or null. */
static char *field(request *r, const char *name)
{
	size_t n = strlen(name);
	char *line = r->headers.data;
	while (line != NULL && line < r->headers.data + r->headers.len) {
		char *end = strchr(line, '\n');
		if (strncasecmp(line, name, n) == 0 && line[n] == ':') {
			char *v = line + n + 1, *copy;
			size_t len;
			while (*v == ' ' || *v == '\t') v++;
			len = (end != NULL ? end : line + strlen(line)) - v;
			while (len > 0 && (v[len - 1] == '\r' || v[len - 1] == ' ')) len--;
			copy = malloc(len + 1);
			memcpy(copy, v, len);
			copy[len] = 0;
			return copy;
		}
		line = end != NULL ? end + 1 : NULL;
	}
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_ellelia_libwww_Request_HTRequest_1getField(JNIEnv *env,
		jclass cls, jlong p, jstring name)
{
	const char *n = chars(env, name);
	char *v = field((request *) (long) p, n);
	jstring s = v != NULL ? (*env)->NewStringUTF(env, v) : NULL;
	release(env, name, n);
	free(v);
	return s;
}

/* The realm of the WWW-Authenticate challenge, or null. */
JNIEXPORT jstring JNICALL Java_com_ellelia_libwww_Request_HTRequest_1getRealm(JNIEnv *env,
		jclass cls, jlong p)
{
	char *v = field((request *) (long) p, "WWW-Authenticate");
	char *r, *e;
	jstring s = NULL;
	if (v != NULL && (r = strstr(v, "realm=\"")) != NULL && (e = strchr(r + 7, '"')) != NULL) {
		*e = 0;
		s = (*env)->NewStringUTF(env, r + 7);
	}
	free(v);
	return s;
}

JNIEXPORT jlong JNICALL Java_com_ellelia_libwww_Request_HTRequest_1lastModified(JNIEnv *env,
		jclass cls, jlong p)
{
	return ((request *) (long) p)->lastModified;
}

JNIEXPORT jlong JNICALL Java_com_ellelia_libwww_Request_HTRequest_1length(JNIEnv *env, jclass cls, jlong p)
{
	return ((request *) (long) p)->length;
}
