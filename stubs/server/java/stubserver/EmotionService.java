// Stands in for the app servers' emotion and GIF endpoints (/api/me/emotions/*: getAddedEmotions,
// addEmotion, topEmotions, deleteEmotions; /api/gif/*: getOfficialGifGroup, getGifHotWords,
// getGifSearchSuggest, gifSearchResults): each user's own emotions in their order, and the
// official GIF groups, whose GIFs GIF search finds by their words.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmotionService {

    private static final int HOT_WORDS = 10;

    private final Store store;
    /** User id to the emotions the user added, by order id (the smallest first). */
    public final Map<Integer, List<HttpDataStructure.HttpEmotion>> added = new HashMap<>();
    /** The official GIF groups, in the order they were added. */
    private final List<HttpProtocol.HttpOfficialGifGroup.Builder> groups = new ArrayList<>();

    public EmotionService(Store store) {
        this.store = store;
    }

    /** Adds a GIF to the official group with that tab icon (a new group when there is none yet). */
    public void addOfficialGif(String groupIconUrl, String url, int width, int height, String text) {
        synchronized (store) {
            HttpProtocol.HttpOfficialGifGroup.Builder group = null;
            for (HttpProtocol.HttpOfficialGifGroup.Builder candidate : groups) {
                if (candidate.getGroupGifIconUrl().equals(groupIconUrl)) group = candidate;
            }
            if (group == null) {
                group = HttpProtocol.HttpOfficialGifGroup.newBuilder().setGroupGifIconUrl(groupIconUrl);
                groups.add(group);
            }
            group.addGifs(HttpProtocol.HttpOfficialGifItem.newBuilder()
                    .setOrderId(group.getGifsCount() + 1).setUrl(url).setWidth(width).setHeight(height).setText(text));
        }
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetAddedEmotions", call -> HttpProtocol.HttpResponseBodyGetAddedEmotions.newBuilder()
                .addAllEmotions(emotions(call.requireUser())).build());
        api.register("HttpRequestBodyAddEmotion", call -> {
            List<HttpDataStructure.HttpEmotion> mine = emotions(call.requireUser());
            HttpDataStructure.HttpEmotion emotion = HttpProtocol.HttpRequestBodyAddEmotion.parseFrom(call.data).getEmotion();
            // Named as the app names a kept emotion: the lower-case hex MD5 of its URL, so a URL is kept once.
            String id = ApiServer.md5(emotion.getEmotionUrl());
            for (HttpDataStructure.HttpEmotion kept : mine) {
                if (kept.getEmotionId().equals(id)) return HttpProtocol.HttpResponseBodyAddEmotion.newBuilder().setEmotion(kept).build();
            }
            emotion = emotion.toBuilder().setEmotionId(id)
                    .setOrderId(mine.isEmpty() ? 1 : mine.get(mine.size() - 1).getOrderId() + 1)
                    .build();
            mine.add(emotion);
            return HttpProtocol.HttpResponseBodyAddEmotion.newBuilder().setEmotion(emotion).build();
        });
        api.register("HttpRequestBodyTopEmotions", call -> {
            List<HttpDataStructure.HttpEmotion> mine = emotions(call.requireUser());
            HttpProtocol.HttpRequestBodyTopEmotions request = HttpProtocol.HttpRequestBodyTopEmotions.parseFrom(call.data);
            // Moved to the front (or with top_or_bottom to the end), keeping their own order.
            HttpProtocol.HttpResponseBodyTopEmotions.Builder response = HttpProtocol.HttpResponseBodyTopEmotions.newBuilder();
            long first = mine.isEmpty() ? 0 : mine.get(0).getOrderId();
            long last = mine.isEmpty() ? 0 : mine.get(mine.size() - 1).getOrderId();
            List<String> ids = request.getEmotionIdsList();
            for (int i = 0; i < mine.size(); i++) {
                int index = ids.indexOf(mine.get(i).getEmotionId());
                if (index < 0) continue;
                long order = request.getTopOrBottom() ? last + 1 + index : first - ids.size() + index;
                mine.set(i, mine.get(i).toBuilder().setOrderId(order).build());
                response.addEmotions(HttpDataStructure.HttpEmotionOrder.newBuilder().setEmotionId(mine.get(i).getEmotionId()).setOrderId(order));
            }
            mine.sort(Comparator.comparingLong(HttpDataStructure.HttpEmotion::getOrderId));
            return response.build();
        });
        api.register("HttpRequestBodyDeleteEmotions", call -> {
            List<String> ids = HttpProtocol.HttpRequestBodyDeleteEmotions.parseFrom(call.data).getEmotionIdsList();
            emotions(call.requireUser()).removeIf(emotion -> ids.contains(emotion.getEmotionId()));
            return HttpProtocol.HttpResponseBodyDeleteEmotions.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetOfficialGifGroup", call -> {
            HttpProtocol.HttpResponseBodyGetOfficialGifGroup.Builder response = HttpProtocol.HttpResponseBodyGetOfficialGifGroup.newBuilder();
            for (HttpProtocol.HttpOfficialGifGroup.Builder group : groups) {
                response.addGroups(group.build());
            }
            return response.build();
        });
        api.register("HttpRequestBodyGetGifHotWords", call -> {
            Set<String> words = new LinkedHashSet<>();
            for (HttpProtocol.HttpOfficialGifItem gif : gifs()) {
                if (words.size() < HOT_WORDS && !gif.getText().isEmpty()) words.add(gif.getText());
            }
            return HttpProtocol.HttpResponseBodyGetGifHotWords.newBuilder().addAllHotWords(words).build();
        });
        api.register("HttpRequestBodyGetGifSearchSuggest", call -> {
            String key = HttpProtocol.HttpRequestBodyGetGifSearchSuggest.parseFrom(call.data).getKey();
            Set<String> words = new LinkedHashSet<>();
            for (HttpProtocol.HttpOfficialGifItem gif : matching(key)) {
                words.add(gif.getText());
            }
            return HttpProtocol.HttpResponseBodyGetGifSearchSuggest.newBuilder().addAllSuggests(words).build();
        });
        api.register("HttpRequestBodyGifSearchResults", call -> {
            HttpProtocol.HttpRequestBodyGifSearchResults request = HttpProtocol.HttpRequestBodyGifSearchResults.parseFrom(call.data);
            List<HttpProtocol.HttpOfficialGifItem> found = matching(request.getKey());
            int from = Math.min(Math.max(0, request.getOffset()), found.size());
            int to = request.getLimit() > 0 ? Math.min(found.size(), from + request.getLimit()) : found.size();
            HttpProtocol.HttpResponseBodyGifSearchResults.Builder response = HttpProtocol.HttpResponseBodyGifSearchResults.newBuilder()
                    .setPagination(HttpProtocol.HttpPagination.newBuilder().setOffset(to).setTotalCount(found.size()));
            for (HttpProtocol.HttpOfficialGifItem gif : found.subList(from, to)) {
                HttpDataStructure.HttpGifImage image = HttpDataStructure.HttpGifImage.newBuilder()
                        .setGifUrl(gif.getUrl()).setWidth(gif.getWidth()).setHeight(gif.getHeight()).build();
                response.addItems(HttpDataStructure.HttpGifSearchItem.newBuilder().setOrigin(image).setThumb(image));
            }
            return response.build();
        });
    }

    private List<HttpDataStructure.HttpEmotion> emotions(Store.User user) {
        return added.computeIfAbsent(user.userId, id -> new ArrayList<>());
    }

    private List<HttpProtocol.HttpOfficialGifItem> gifs() {
        List<HttpProtocol.HttpOfficialGifItem> all = new ArrayList<>();
        for (HttpProtocol.HttpOfficialGifGroup.Builder group : groups) {
            all.addAll(group.getGifsList());
        }
        return all;
    }

    /** The official GIFs whose words hold the key. */
    private List<HttpProtocol.HttpOfficialGifItem> matching(String key) {
        List<HttpProtocol.HttpOfficialGifItem> found = new ArrayList<>();
        for (HttpProtocol.HttpOfficialGifItem gif : gifs()) {
            if (!key.isEmpty() && gif.getText().contains(key)) found.add(gif);
        }
        return found;
    }
}
