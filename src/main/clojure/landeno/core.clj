(ns landeno.core
  "The back end: an HTTP server that answers every request with the request's own body."
  (:import (com.sun.net.httpserver HttpHandler HttpServer)
           (java.net InetSocketAddress)))

(defn -main
  "Starts the server on the port given as the first argument, or on 8080 with none, and
  returns once it is started; the server's thread keeps the program running."
  [& [port]]
  (doto (HttpServer/create (InetSocketAddress. (Integer/parseInt (or port "8080"))) 0)
    (.createContext "/" (reify HttpHandler
                          (handle [_ exchange]
                            (let [body (.readAllBytes (.getRequestBody exchange))]
                              (.sendResponseHeaders exchange 200 (alength body))
                              (with-open [out (.getResponseBody exchange)]
                                (.write out body))))))
    (.start)))
