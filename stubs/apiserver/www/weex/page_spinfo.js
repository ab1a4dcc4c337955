// weex bundle: 商品详情
module.exports = { title: "商品详情" };
