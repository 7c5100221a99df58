package com.albeza.stub;

import io.grpc.BindableService;
import io.grpc.Server;
import io.grpc.netty.NettyServerBuilder;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's gRPC backend, which can't be had here. It listens on 127.0.0.1, keeps its
 * data in memory, loaded at start from stubs/server/data.json, and answers each rpc the app calls
 * by work on that data (look up, check, filter, page, add, update).
 * Usage: StubServer [port (0 picks a free one)] [file to write the port to]
 */
public class StubServer {

    public static Server start(int port, Data data) throws IOException {
        NettyServerBuilder builder = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port));
        for (BindableService service : Services.all(data)) {
            builder.addService(service);
        }
        return builder.build().start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Server server = start(port, Data.load(new File(System.getProperty("stub.data", "stubs/server/data.json"))));
        System.out.println("stub server listening on 127.0.0.1:" + server.getPort());
        if (args.length > 1) {
            Files.write(new File(args[1]).toPath(), String.valueOf(server.getPort()).getBytes(StandardCharsets.UTF_8));
        }
        server.awaitTermination();
    }
}
