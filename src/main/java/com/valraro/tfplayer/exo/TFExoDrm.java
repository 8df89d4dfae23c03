/*
 * Creates ExoPlayer HttpMediaDrmCallback objects that fetch DRM licenses over HTTP, using the user
 * agent from TFPlayerUtil. The generic factory sends a string map either as key-request headers or
 * as URL query parameters. The Triple builder takes the header route and the Infostrada builder
 * takes the query route. Each builder keeps its values in a private map and exposes them through a
 * chain of step interfaces, so each setter returns only the next allowed step and build is
 * reachable only after the required values are set. The Rtl builder instead returns a subclass
 * that rewrites each license request body as JSON.
 */
package com.valraro.tfplayer.exo;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.valraro.tfplayer.common.TFPlayerUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 고전적인 DRM 타입에서는 {@link #newGeneric(String)}을 사용한다.<br/>
 * Triple/Infostrada 전용 생성자가 필요할 경우, {@link #Triple}과 {@link #Infostrada}를 각각 사용한다.<br/>
 * DRM callback body에 파라미터를 JSON 포맷으로 담아서 전송하는 경우, {@link #Rtl}을 사용한다.<br/>
 */
public class TFExoDrm {
    /**
     * The class offers only static factories and nested builders, so no instance of the outer
     * class is needed.
     */
    private TFExoDrm() {
    }

    /**
     * 별도의 파라미터가 없는 고전적인 DRM 타입의 경우 사용
     *
     * @param url DRM Callback URL
     * @return 생성된 {@link HttpMediaDrmCallback}
     */
    public static HttpMediaDrmCallback newGeneric(@NonNull String url) {
        // With null params the header flag has no effect, because either branch yields a callback
        // on the unchanged URL with no extra values.
        return newGeneric(url, null, true);
    }

    /**
     * 고전적인 DRM 타입의 경우 사용
     *
     * @param url    DRM Callback URL
     * @param params DRM 파라미터
     * @param header true면 파라미터를 요청 헤더로, false면 URL 쿼리 파라미터로 전달
     * @return 생성된 {@link HttpMediaDrmCallback}
     */
    public static HttpMediaDrmCallback newGeneric(@NonNull String url, @Nullable Map<String, String> params, boolean header) {
        // Each call creates its own data source factory carrying the player user agent, and the
        // returned callback makes its license requests through it.
        HttpDataSource.Factory factory = new DefaultHttpDataSourceFactory(TFPlayerUtil.getUserAgent());
        HttpMediaDrmCallback callback;
        if (header) {
            callback = new HttpMediaDrmCallback(url, factory);
            if (params != null) {
                // Each entry is registered as a property sent with license key requests, in the
                // map's iteration order.
                for (Map.Entry<String, String> param : params.entrySet())
                    callback.setKeyRequestProperty(param.getKey(), param.getValue());
            }
        } else {
            // Query mode rebuilds the URL, keeping any existing query and appending each entry
            // URL-encoded; for example, a URL ending in /lic with {id=7} becomes /lic?id=7, and
            // one ending in ?a=1 becomes ?a=1&id=7.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet())
                    builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            // The callback gets the finished URL and no request properties, so the values travel
            // only in the query string.
            callback = new HttpMediaDrmCallback(builder.build().toString(), factory);
        }
        return callback;
    }

    /**
     * Triple 전용의 DRM 생성.
     */
    public static class Triple
            implements
            TripleAssetId,
            TripleDeviceId,
            TripleDeviceInfo,
            TripleDeviceRightsId,
            TripleTokenId,
            TripleReferenceId,
            TripleBuild {
        /**
         * Maps header names to values; the setters fill it and build hands it to newGeneric in
         * header mode, so each key becomes a request header spelled exactly as written.
         */
        private final Map<String, String> params = new HashMap<>();
        private final String url;

        private Triple(String url) {
            this.url = url;
        }

        /**
         * Returns only the first step, so callers must supply asset id, device id, device info,
         * rights id, token id and reference id in that order before build becomes visible.
         */
        public static TripleAssetId newBuilder(String url) {
            return new Triple(url);
        }

        @Override
        public TripleDeviceId setAssetId(String assetId) {
            params.put("X-Triple-AssetId", assetId);
            return this;
        }

        @Override
        public TripleDeviceInfo setDeviceId(String deviceId) {
            params.put("X-Triple-DeviceId", deviceId);
            return this;
        }

        @Override
        public TripleDeviceRightsId setDeviceInfo(String deviceInfo) {
            params.put("X-Triple-DeviceInfo", deviceInfo);
            return this;
        }

        @Override
        public TripleTokenId setDeviceRightsId(String deviceRightsId) {
            params.put("X-Triple-DeviceRightsId", deviceRightsId);
            return this;
        }

        @Override
        public TripleReferenceId setTokenId(String tokenId) {
            params.put("X-Triple-TokenId", tokenId);
            return this;
        }

        @Override
        public TripleBuild setReferenceId(String referenceId) {
            params.put("X-Triple-ReferenceId", referenceId);
            return this;
        }

        /**
         * The key id is optional because TripleBuild returns itself here, so setKid may be skipped
         * or repeated; a repeat replaces the earlier X-Triple-Kid value.
         */
        @Override
        public TripleBuild setKid(String kid) {
            params.put("X-Triple-Kid", kid);
            return this;
        }

        @Override
        public HttpMediaDrmCallback build() {
            // Reuses the generic factory in header mode, so every collected value is sent as a
            // license request header.
            return newGeneric(url, params, true);
        }
    }

    /**
     * {@link Triple}용 AssetId 입력 인터페이스
     */
    public interface TripleAssetId {
        TripleDeviceId setAssetId(String assetId);
    }

    /**
     * {@link Triple}용 Device Id 입력 인터페이스
     */
    public interface TripleDeviceId {
        TripleDeviceInfo setDeviceId(String deviceId);
    }

    /**
     * {@link Triple}용 Device Info 입력 인터페이스
     */
    public interface TripleDeviceInfo {
        TripleDeviceRightsId setDeviceInfo(String deviceInfo);
    }

    /**
     * {@link Triple}용 Device Rights Id 입력 인터페이스
     */
    public interface TripleDeviceRightsId {
        TripleTokenId setDeviceRightsId(String deviceRightsId);
    }

    /**
     * {@link Triple}용 Token Id 입력 인터페이스
     */
    public interface TripleTokenId {
        TripleReferenceId setTokenId(String tokenId);
    }

    /**
     * This is the last required Triple step; it leads to TripleBuild, where the key id is
     * optional.
     */
    public interface TripleReferenceId {
        TripleBuild setReferenceId(String referenceId);
    }

    /**
     * {@link Triple}용 빌드 인터페이스
     */
    public interface TripleBuild {
        TripleBuild setKid(String kid);

        HttpMediaDrmCallback build();
    }

    /**
     * RTL 전용의 DRM 생성.
     */
    public static class Rtl
            implements
            RtlSvodHashOrJwt,
            RtlPreauthToken,
            RtlDeviceId,
            RtlKid,
            RtlBuild {

        private final String url;
        private final Map<String, String> params = new HashMap<>();
        /**
         * The key id is kept apart from the header map because it goes into the JSON request body
         * rather than into a header.
         */
        private String kid;

        private Rtl(String url) {
            this.url = url;
        }

        /**
         * @param url DRM Callback URL
         * @return {@link RtlSvodHashOrJwt} 입력을 위한 인스턴스
         */
        public static RtlSvodHashOrJwt newBuilder(String url) {
            // Starts at the hash-or-JWT step; the hash routes continue to a preauth token and the
            // JWT route continues to a device id, and both paths then require a key id before
            // build.
            return new Rtl(url);
        }

        @Override
        public RtlPreauthToken setSvodHash(String id, String salt) throws RtlSvodHashOrJwt.SvodException {
            try {
                // Hashes id immediately followed by salt, with no separator, as US-ASCII bytes, so
                // any non-ASCII character is replaced by '?' before hashing. The 32-byte SHA-256
                // digest is Base64 encoded without line breaks, which gives a 44-character value
                // stored through the single-argument overload.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update((id + salt).getBytes("US-ASCII"));
                String svodHash = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                setSvodHash(svodHash);
                return this;
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                // Both checked failures are wrapped in SvodException, the only exception this step
                // declares.
                throw new RtlSvodHashOrJwt.SvodException(e);
            }
        }

        @Override
        public RtlPreauthToken setSvodHash(String svodHash) {
            params.put("x-hash-svod", svodHash);
            return this;
        }

        @Override
        public RtlDeviceId setJwt(String jwt) {
            // The JWT goes verbatim into the Authorization header, so any scheme prefix must
            // already be part of the string.
            params.put("Authorization", jwt);
            return this;
        }

        @Override
        public RtlKid setPreauthToken(String preauthToken) {
            params.put("x-preauth-token", preauthToken);
            return this;
        }

        @Override
        public RtlKid setDeviceId(String deviceId) {
            params.put("X-DeviceId", deviceId);
            return this;
        }

        @Override
        public RtlBuild setKid(String kid) {
            this.kid = kid;
            return this;
        }

        @Override
        public HttpMediaDrmCallback build() {
            // This is added at build time so every Rtl key request declares a JSON body; calling
            // build again only rewrites the same entry.
            params.put("Content-Type", "application/json");
            HttpDataSource.Factory factory = new DefaultHttpDataSourceFactory(TFPlayerUtil.getUserAgent());
            // The header map and key id are handed to the subclass, whose constructor registers
            // the map as key-request properties.
            return new RtlHttpMediaDrmCallback(url, factory, params, kid);
        }

        /**
         * RTL용 {@link HttpMediaDrmCallback} 확장.<br/>
         * 기본 구현과 달리 DRM body에 JSON 포맷으로 파라미터를 입력한다.
         */
        private static class RtlHttpMediaDrmCallback extends HttpMediaDrmCallback {
            /**
             * This value is written into the kid field of every key request body.
             */
            private final String mKid;

            private RtlHttpMediaDrmCallback(String defaultUrl, HttpDataSource.Factory dataSourceFactory, Map<String, String> keyRequestProperties, String kid) {
                super(defaultUrl, dataSourceFactory);
                // Registers each collected header with the base class, so executeKeyRequest can
                // read it back from keyRequestProperties.
                for (Map.Entry<String, String> property : keyRequestProperties.entrySet())
                    setKeyRequestProperty(property.getKey(), property.getValue());
                mKid = kid;
            }

            @Override
            public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
                // A license URL carried by the key request takes priority, and the builder URL is
                // used only when that one is null or empty.
                String url = request.getDefaultUrl();
                if (TextUtils.isEmpty(url)) {
                    url = defaultLicenseUrl;
                }
                // Works on a new map of the stored properties, and a null field leaves it empty
                // instead of failing.
                Map<String, String> requestProperties = new HashMap<>();
                if (keyRequestProperties != null) {
                    requestProperties.putAll(keyRequestProperties);
                }

                // binary data를 csv 파싱이 가능한 JSON array 형식으로 변경
                byte[] data = request.getData();
                // For example, 3 bytes give a starting capacity of 5, and the builder grows as
                // needed because a value can take up to three digits.
                StringBuilder drm_info_builder = new StringBuilder(data.length * 2 - 1); // 바이트당 최소 2글자(숫자 + 쉼표)에서 마지막 쉼표를 뺀 초기 용량
                for (byte datum : data)
                    drm_info_builder.append(datum & 0xFF).append(',');// negative low byte로 인해 생기는 음수를 0이상으로 보정
                // Removes the trailing comma, so bytes 1, 0xFF and 16 become the text 1,255,16.
                drm_info_builder.deleteCharAt(drm_info_builder.length() - 1); //마지막 문자는 제거
                String bodyForm = "{\"drm_info\":[%s],\"kid\":\"%s\"}";
                // With kid abc the body becomes {"drm_info":[1,255,16],"kid":"abc"}, and the kid
                // is inserted as is between the quotes.
                byte[] binBody = String.format(bodyForm, drm_info_builder.toString(), mKid).getBytes("US-ASCII");
                // Posts the JSON bytes with the stored headers, including the Content-Type added
                // at build, and returns the response bytes as the license.
                return executePost(dataSourceFactory, url, binBody, requestProperties);
            }
        }

    }

    /**
     * {@link Rtl}용 SVOD 방식의 hash 또는 JWT 입력 인터페이스
     */
    public interface RtlSvodHashOrJwt {
        RtlPreauthToken setSvodHash(String assetId, String salt) throws SvodException;

        RtlPreauthToken setSvodHash(String svodHash);

        /**
         * Choosing the JWT skips the preauth token step and leads to the device id step instead.
         */
        RtlDeviceId setJwt(String jwt);

        /**
         * A checked wrapper for hashing failures that keeps the original exception as its cause.
         */
        class SvodException extends Exception {

            public SvodException(Throwable cause) {
                super(cause);
            }
        }
    }

    /**
     * {@link Rtl}용 preauth 토큰 입력 인터페이스
     */
    public interface RtlPreauthToken {
        RtlKid setPreauthToken(String preauthToken);
    }

    /**
     * {@link Rtl}용 DeviceId 입력 인터페이스
     */
    public interface RtlDeviceId {
        /**
         * Both this step and the preauth token step return RtlKid, so the two branches meet at the
         * key id.
         */
        RtlKid setDeviceId(String deviceId);
    }

    /**
     * {@link Rtl}용 KID 입력 인터페이스
     */
    public interface RtlKid {
        RtlBuild setKid(String kid);
    }

    /**
     * {@link Rtl}용 빌드 인터페이스
     */
    public interface RtlBuild {
        HttpMediaDrmCallback build();
    }

    /**
     * Infostrada 전용의 DRM 생성.
     */
    public static class Infostrada
            implements
            InfostradaId,
            InfostradaContentName,
            InfostradaTimestamp,
            InfostradaExpiresOn,
            InfostradaType,
            InfostradaTicketId,
            InfostradaHash,
            InfostradaBuild {

        private final String url;
        /**
         * Maps query parameter names to values; their order in the final URL follows HashMap
         * iteration, not the order in which the setters ran.
         */
        private final Map<String, String> params = new HashMap<>();

        private Infostrada(String url) {
            this.url = url;
        }

        /**
         * The order is fixed as id, content name, timestamp, expiry, type, ticket id and hash, and
         * each one is required before build.
         */
        public static InfostradaId newBuilder(String url) {
            return new Infostrada(url);
        }

        @Override
        public InfostradaContentName setId(String id) {
            params.put("id", id);
            return this;
        }

        @Override
        public InfostradaTimestamp setContentName(String contentName) {
            params.put("content_name", contentName);
            return this;
        }

        @Override
        public InfostradaExpiresOn setTimestamp(String timestamp) {
            params.put("timestamp", timestamp);
            return this;
        }

        @Override
        public InfostradaType setExpiresOn(String expiresOn) {
            params.put("expires_on", expiresOn);
            return this;
        }

        @Override
        public InfostradaTicketId setType(String type) {
            params.put("type", type);
            return this;
        }

        @Override
        public InfostradaHash setTicketId(String ticketId) {
            params.put("ticket_id", ticketId);
            return this;
        }

        @Override
        public InfostradaBuild setHash(String hash) {
            params.put("hash", hash);
            return this;
        }

        @Override
        public HttpMediaDrmCallback build() {
            // Query mode URL-encodes every value into the license URL and adds no custom headers.
            return newGeneric(url, params, false);
        }
    }

    /**
     * {@link Infostrada}용 id 입력 인터페이스
     */
    public interface InfostradaId {
        InfostradaContentName setId(String id);
    }

    /**
     * {@link Infostrada}용 content name 입력 인터페이스
     */
    public interface InfostradaContentName {
        InfostradaTimestamp setContentName(String contentName);
    }

    /**
     * {@link Infostrada}용 timestamp 입력 인터페이스
     */
    public interface InfostradaTimestamp {
        InfostradaExpiresOn setTimestamp(String timestamp);
    }

    /**
     * {@link Infostrada}용 expiresOn 입력 인터페이스
     */
    public interface InfostradaExpiresOn {
        InfostradaType setExpiresOn(String expiresOn);
    }

    /**
     * {@link Infostrada}용 type 입력 인터페이스
     */
    public interface InfostradaType {
        InfostradaTicketId setType(String type);
    }

    /**
     * {@link Infostrada}용 ticketId 입력 인터페이스
     */
    public interface InfostradaTicketId {
        InfostradaHash setTicketId(String ticketId);
    }

    /**
     * {@link Infostrada}용 hash 입력 인터페이스
     */
    public interface InfostradaHash {
        InfostradaBuild setHash(String hash);
    }

    /**
     * {@link Infostrada}용 빌드 인터페이스
     */
    public interface InfostradaBuild {
        HttpMediaDrmCallback build();
    }
}
