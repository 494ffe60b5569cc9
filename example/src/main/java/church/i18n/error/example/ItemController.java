/*
 * Keeps items in memory and serves them over HTTP. A lookup by id or name that finds nothing
 * throws I18nResponseException with code item-not-found and status 404, and /fail throws an
 * IllegalStateException, so each kind of error reaches the error advice. Bean validation checks
 * posted items before create runs.
 */
package church.i18n.error.example;

import church.i18n.rest.exception.I18nResponseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Positive;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ItemController {

    /**
     * A concurrent map, since requests can run on several threads at once.
     */
    private final Map<Long, Item> items = new ConcurrentHashMap<>();

    @GetMapping("/items/{id}")
    public Item get(@PathVariable long id) {
        Item item = items.get(id);
        if (item == null) {
            // The id becomes the message's format argument, so the text can name the item that was
            // asked for.
            throw new I18nResponseException("item-not-found", id).withHttpStatus(HttpStatus.NOT_FOUND.value());
        }
        return item;
    }

    @GetMapping("/items")
    public Item find(@RequestParam String name) {
        // Scans every item and keeps the first whose name equals the parameter exactly,
        // case-sensitive. The name is the message argument when none matches.
        return items.values().stream().filter(item -> item.getName().equals(name)).findFirst()
            .orElseThrow(() -> new I18nResponseException("item-not-found", name).withHttpStatus(HttpStatus.NOT_FOUND.value()));
    }

    @PostMapping("/items")
    public Item create(@Valid @RequestBody Item item) {
        // Ids follow the map size at insert time: with two items stored, the next one gets id 3.
        items.put((long) items.size() + 1, item);
        return item;
    }

    @GetMapping("/fail")
    public Item fail() {
        throw new IllegalStateException("this endpoint always fails");
    }

    public static class Item {

        @NotBlank
        private String name;

        @Positive
        private int price;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
